/*
 * Holds one sim_fire proof step: the specification transition to fire, its actual parameters, and
 * parallel lists of choose variables and the terms they take. Instances are copied through an
 * ILInstanceFactory, either into a new object or in place, and toSValue writes the step back in
 * the form the parser reads. substVars and substTerms are read together by index, so they need
 * equal length and matching order.
 */
package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicStatement;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.PairedFire;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Vector;

/**
 * The proof statement (sim_fire transId [(actuals t*)] [(using (var value)*)]): fire a transition
 * of the specification automaton, its choose variables taking the given values.
 */
public class NDRPairedFire extends BasicStatement implements PairedFire {
    protected Transition trans;
    protected Vector<Term> actuals;
    protected Vector<Variable> substVars;
    protected Vector<Term> substTerms;

    /**
     * Keeps the given vectors themselves, raw-typed, so the caller must put Terms in actuals and
     * substTerms and Variables in substVars.
     */
    public NDRPairedFire(Transition trans, Vector actuals, Vector substVars, Vector substTerms) {
        this.trans = trans;
        this.actuals = actuals;
        this.substVars = substVars;
        this.substTerms = substTerms;
    }

    /**
     * Builds the instance of obj by passing each of its parts through the factory, in the same
     * order internalSurgery uses.
     */
    public NDRPairedFire(PairedFire obj, ILInstanceFactory f) throws ILException {
        trans = (Transition) f.makeInstance(obj.getTrans());
        actuals = f.instanceVector(obj.getActuals());
        substVars = f.instanceVector(obj.getSubstVars());
        substTerms = f.instanceVector(obj.getSubstTerms());
    }

    public Transition getTrans() { return trans; }
    public Vector<Term> getActuals() { return actuals; }
    public Vector<Variable> getSubstVars() { return substVars; }
    public Vector<Term> getSubstTerms() { return substTerms; }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instancePairedFire(this);
    }

    /**
     * Replaces each field with its factory instance and returns this same object instead of a
     * copy.
     */
    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        trans = (Transition) f.makeInstance(trans);
        actuals = f.instanceVector(actuals);
        substVars = f.instanceVector(substVars);
        substTerms = f.instanceVector(substTerms);
        return this;
    }

    public SValue toSValue() {
        SList retval = SExp.makeSList(SExp.makeSValue("sim_fire"),
                SExp.makeSValue(trans.getTransitionId()));
        // An empty actuals list leaves out the (actuals ...) part altogether.
        if (actuals.size() > 0) {
            SList acts = SExp.makeSList(SExp.makeSValue("actuals"));
            for (int i = 0; i < actuals.size(); i++)
                acts.add(actuals.elementAt(i).toSValue());
            retval.add(acts);
        }
        if (substVars.size() > 0) {
            SList using = SExp.makeSList(SExp.makeSValue("using"));
            // Pairs each variable id with the term at the same index; variables x, y with terms 1,
            // 2 give (using (x 1) (y 2)).
            for (int i = 0; i < substVars.size(); i++)
                using.add(SExp.makeSList(SExp.makeSValue(substVars.elementAt(i).getId()),
                        substTerms.elementAt(i).toSValue()));
            retval.add(using);
        }
        return retval;
    }
}
