/*
 * Extends the basic primitive automaton with two optional parts read from extension lists: a det
 * program kept as initProgram, and a schedule made of its own states table and a do program.
 * parseExtension fills these fields while parsing and passes any other head to the superclass.
 * toSValue appends the schedule inside the last element of the superclass output, and both the
 * copying constructor and internalSurgery carry all three fields through the instance factory.
 */
package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.nodes.ActionTable;
import com.pelvetor.tioa.il.nodes.BasicPrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.Task;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.TrajectoryTable;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.util.Vector;

/**
 * A primitive automaton with the NDR extensions: the (det stmt*) program that the states list
 * may hold, and a schedule (schedule [(states st*)] (do stmt*)) whose program picks the steps.
 * ndrStates is null when there is no schedule.
 */
public class NDRPrimitiveAutomaton extends BasicPrimitiveAutomaton {
    /**
     * All three fields stay null until parseExtension reads the matching part.
     */
    protected Program initProgram = null;
    protected StateTable ndrStates = null;
    protected Program ndrProgram = null;

    public NDRPrimitiveAutomaton() {
        super();
    }

    public NDRPrimitiveAutomaton(String name, Vector<Term> formals, Term where,
                                 ActionTable actions, StateTable states, Vector<FuncDecl> funcs,
                                 Term soThat, Vector<Task> tasks, TrajectoryTable trajs) {
        super(name, formals, where, actions, states, funcs, soThat, tasks, trajs);
    }

    /**
     * Only an NDRPrimitiveAutomaton source has the extra fields; copying any other
     * PrimitiveAutomaton leaves them null.
     */
    protected NDRPrimitiveAutomaton(PrimitiveAutomaton obj, ILInstanceFactory f)
            throws ILException {
        super(obj, f);
        if (obj instanceof NDRPrimitiveAutomaton) {
            NDRPrimitiveAutomaton that = (NDRPrimitiveAutomaton) obj;
            initProgram = (Program) f.makeInstance(that.initProgram);
            ndrStates = (StateTable) f.makeInstance(that.ndrStates);
            ndrProgram = (Program) f.makeInstance(that.ndrProgram);
        }
    }

    public Program getInitProgram() { return initProgram; }
    public StateTable getNDRStates() { return ndrStates; }
    public Program getNDRProgram() { return ndrProgram; }

    public void parseExtension(SList sexp, ILParser parser)
            throws ILException, SExpException, IOException {
        parser.assertLengthMin(sexp, 1);
        String head = sexp.getString(0);
        if (head.equals("det")) {
            initProgram = parser.parseProgram(sexp.rest(1));
        } else if (head.equals("schedule")) {
            // An empty states table is set first, so a schedule without a states part still leaves
            // ndrStates non-null, which toSValue takes as the sign that a schedule exists.
            ndrStates = ILFactory.getInstance().newStateTable();
            for (int i = 1; i < sexp.size(); i++) {
                SList part = sexp.getSList(i);
                // Parts with other heads are skipped; a repeated states or do part replaces the
                // earlier one.
                if (part.getString(0).equals("states"))
                    ndrStates = parser.parseStates(part, new Term[1]);
                else if (part.getString(0).equals("do"))
                    ndrProgram = parser.parseProgram(part.rest(1));
            }
        } else {
            super.parseExtension(sexp, parser);
        }
    }

    /** The automaton as BasicPrimitiveAutomaton prints it, with the schedule after the rest. */
    public SValue toSValue() {
        // The schedule is added inside the last element of the superclass output, which must
        // itself be a list.
        SList retval = (SList) super.toSValue();
        if (ndrStates != null)
            ((SList) retval.get(retval.size() - 1)).add(scheduleToSValue(ndrStates, ndrProgram));
        return retval;
    }

    /** (schedule (states st*) (do stmt*)), as the parser reads it. */
    static SList scheduleToSValue(StateTable states, Program program) {
        SList schedule = SExp.makeSList(SExp.makeSValue("schedule"), states.toSValue());
        SList prog = SExp.makeSList(SExp.makeSValue("do"));
        // With no do part parsed the program is null and the schedule prints (do) with no
        // statements; otherwise the program's list elements are spliced in, not nested.
        if (program != null)
            prog.addAll((SList) program.toSValue());
        schedule.add(prog);
        return schedule;
    }

    /**
     * Superclass fields are instanced first, then the three NDR fields, in the copying
     * constructor's order.
     */
    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        super.internalSurgery(f);
        initProgram = (Program) f.makeInstance(initProgram);
        ndrStates = (StateTable) f.makeInstance(ndrStates);
        ndrProgram = (Program) f.makeInstance(ndrProgram);
        return this;
    }
}
