/*
 * Adds an optional det program to BasicChoice. parseExtension reads the program, the instancing
 * constructor and internalSurgery replace it with its instance, and toSValue appends it as a det
 * list after whatever the base class prints.
 */
package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.nodes.BasicChoice;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;

/**
 * A choice resolved by a program: the (det stmt*) trailer of a choose gives the program whose
 * yield statements supply the value.
 */
public class NDRChoice extends BasicChoice {
    /**
     * Stays null unless a det trailer was parsed; the choice then copies and prints like a plain
     * BasicChoice.
     */
    protected Program ndrProgram = null;

    public NDRChoice(Variable var, Term where) {
        super(var, where);
    }

    protected NDRChoice(Choice obj, ILInstanceFactory f) throws ILException {
        super(obj, f);
        // A source that is only a Choice carries no program, so the copy keeps null; a null
        // program also stays null through makeInstance.
        if (obj instanceof NDRChoice)
            ndrProgram = (Program) f.makeInstance(((NDRChoice) obj).ndrProgram);
    }

    public void parseExtension(SList sexp, ILParser parser)
            throws ILException, SExpException, IOException {
        parser.assertLengthMin(sexp, 1);
        // The items after det are parsed as the program's statements; any other head is passed to
        // the base class.
        if (sexp.getString(0).equals("det"))
            ndrProgram = parser.parseProgram(sexp.rest(1));
        else
            super.parseExtension(sexp, parser);
    }

    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        // Base surgery runs first, and then the program is swapped for its instance.
        super.internalSurgery(f);
        ndrProgram = (Program) f.makeInstance(ndrProgram);
        return this;
    }

    public SValue toSValue() {
        SList retval = (SList) super.toSValue();
        if (ndrProgram != null) {
            SList det = SExp.makeSList(SExp.makeSValue("det"));
            // addAll splices the program's items directly after det, matching parseExtension,
            // which parses sexp.rest(1) as the program.
            det.addAll((SList) ndrProgram.toSValue());
            retval.add(det);
        }
        return retval;
    }
}
