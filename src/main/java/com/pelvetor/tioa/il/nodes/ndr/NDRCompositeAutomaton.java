package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.nodes.BasicCompositeAutomaton;
import com.pelvetor.tioa.il.nodes.CompositeAutomaton;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.util.Vector;

/**
 * A composite automaton with an NDR schedule (schedule [(with ...)] [(states st*)] (do stmt*)): the
 * schedule's program picks the component steps. The with part is read by the parser itself.
 * ndrStates is null when there is no schedule.
 */
public class NDRCompositeAutomaton extends BasicCompositeAutomaton {
    /**
     * Null means no schedule. toSValue tests this field, not ndrProgram, so a schedule without a
     * do part still prints.
     */
    protected StateTable ndrStates = null;
    protected Program ndrProgram = null;

    public NDRCompositeAutomaton(String name, Vector<Term> formals, Term where) {
        super(name, formals, where);
    }

    protected NDRCompositeAutomaton(CompositeAutomaton obj, ILInstanceFactory f)
            throws ILException {
        super(obj, f);
        // Schedule parts are copied only from an NDR source; otherwise both fields stay null.
        if (obj instanceof NDRCompositeAutomaton) {
            ndrStates = (StateTable) f.makeInstance(((NDRCompositeAutomaton) obj).ndrStates);
            ndrProgram = (Program) f.makeInstance(((NDRCompositeAutomaton) obj).ndrProgram);
        }
    }

    public StateTable getNDRStates() { return ndrStates; }

    /** The automaton as BasicCompositeAutomaton prints it, with the schedule after the rest. */
    public SValue toSValue() {
        SList retval = (SList) super.toSValue();
        // ndrProgram may be null here when the schedule had no (do ...) part.
        if (ndrStates != null)
            retval.add(NDRPrimitiveAutomaton.scheduleToSValue(ndrStates, ndrProgram));
        return retval;
    }

    public void parseExtension(SList sexp, ILParser parser)
            throws ILException, SExpException, IOException {
        parser.assertLengthMin(sexp, 1);
        if (!sexp.getString(0).equals("schedule")) {
            super.parseExtension(sexp, parser);
            return;
        }
        // Starts with an empty table so that a schedule with no (states ...) part still leaves
        // ndrStates non-null and is printed back.
        ndrStates = ILFactory.getInstance().newStateTable();
        for (int i = 1; i < sexp.size(); i++) {
            // Parts other than states and do, such as with, are skipped here. A repeated states or
            // do part replaces the earlier one.
            SList part = sexp.getSList(i);
            if (part.getString(0).equals("states"))
                ndrStates = parser.parseStates(part, new Term[1]);
            else if (part.getString(0).equals("do"))
                ndrProgram = parser.parseProgram(part.rest(1));
        }
    }
}
