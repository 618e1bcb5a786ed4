package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A named invariant of an automaton. An instance keeps the automaton of its source; the
 * automaton that owns a copy sets it.
 */
public class BasicInvariant extends BasicILElement implements Invariant {
    protected String name;
    protected Automaton aut;
    protected Term pred;

    public BasicInvariant(String name, Automaton aut, Term pred) {
        this.name = name;
        this.aut = aut;
        this.pred = pred;
    }

    public Term getPredicate() { return pred; }
    public Automaton getAutomaton() { return aut; }
    public String getName() { return name; }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceInvariant(this);
    }

    /**
     * Only the predicate goes through the factory. The name and the automaton reference are taken
     * from obj as they stand.
     */
    protected BasicInvariant(Invariant obj, ILInstanceFactory f) throws ILException {
        name = obj.getName();
        aut = obj.getAutomaton();
        pred = (Term) f.makeInstance(obj.getPredicate());
    }

    /**
     * Rewrites the predicate in place and returns this same object rather than a new one.
     */
    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        pred = (Term) f.makeInstance(pred);
        return this;
    }

    /**
     * Written as (invariant "name" "autName" pred); an anonymous invariant gets the name "".
     */
    public SValue toSValue() {
        // aut.getName() is called without a null check, so the automaton must be set before this
        // is written.
        return SExp.makeSList(SExp.makeSValue("invariant"),
                SExp.makeSValue("\"" + (name == null ? "" : name) + "\""),
                SExp.makeSValue("\"" + aut.getName() + "\""), pred.toSValue());
    }
}
