/*
 * Statement node that holds the automaton, the transition and the actual terms for a fire step,
 * plus the component and handle names used to reach it in a composite. NDRILFactory builds it
 * while parsing, the protected constructor copies it through an ILInstanceFactory, and toSValue
 * prints it back in the form the parser reads.
 */
package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicStatement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Vector;

/**
 * The NDR statement (fire [comp] transId [(actuals t*)]): fire a transition of an automaton with
 * the given actuals. Inside a composite, compName names the component (and handleName the
 * handle it was reached by, if any); without a transition, any enabled transition is fired.
 */
public class NDRFire extends BasicStatement {
    protected NDRPrimitiveAutomaton automaton;
    protected Transition trans;
    /**
     * toSValue calls size() on this, so it must not be null; the one-argument constructor supplies
     * an empty vector.
     */
    protected Vector<Term> actuals;
    protected String compName = null;
    protected String handleName = null;

    public NDRFire(NDRPrimitiveAutomaton automaton, Transition trans, Vector<Term> actuals) {
        this.automaton = automaton;
        this.trans = trans;
        this.actuals = actuals;
    }

    public NDRFire(NDRPrimitiveAutomaton automaton) {
        this(automaton, null, new Vector<Term>());
    }

    protected NDRFire(NDRFire that, ILInstanceFactory instancer) throws ILException {
        this.automaton = (NDRPrimitiveAutomaton) instancer.makeInstance(that.automaton);
        this.trans = (Transition) instancer.makeInstance(that.trans);
        // Each actual term is instanced; the two name strings below are shared, not instanced.
        this.actuals = instancer.instanceVector(that.actuals);
        this.compName = that.compName;
        this.handleName = that.handleName;
    }

    public void setComponent(String compName, String handleName) {
        this.compName = compName;
        this.handleName = handleName;
    }

    public SValue toSValue() {
        SList retval = SExp.makeSList(SExp.makeSValue("fire"));
        // The handle is printed in place of the component name when both are set. With handle h
        // for component c, the output is (fire h ...), and the parser maps h back to c through
        // getCompName.
        if (handleName != null || compName != null)
            retval.add(SExp.makeSValue(handleName != null ? handleName : compName));
        // No transition id is printed when trans is null, giving the bare (fire) or (fire c) form.
        if (trans != null)
            retval.add(SExp.makeSValue(trans.getTransitionId()));
        // An empty actuals vector prints no actuals list; the parser turns a missing list back
        // into an empty vector.
        if (actuals.size() > 0) {
            SList acts = SExp.makeSList(SExp.makeSValue("actuals"));
            for (int i = 0; i < actuals.size(); i++)
                acts.add(actuals.elementAt(i).toSValue());
            retval.add(acts);
        }
        return retval;
    }
}
