/*
 * Collects actions, each with the actuals and where term given to it, plus an optional for clause.
 * It supports copying through a factory, in-place rewriting, IL text output and s-expression
 * output.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The actions of a task or of a hiding, each with its actuals, and an optional for clause.
 */
public class BasicActionSet extends BasicILElement implements ActionSet {
    /**
     * Each addAction appends a new BasicActualAction, so an action added twice appears twice, in
     * call order.
     */
    protected Vector<ActualAction> actions;
    protected ForClause forClause;

    public BasicActionSet() {
        actions = new Vector<ActualAction>();
    }

    public void addAction(Action action, Vector<Term> actuals, Term where) {
        actions.addElement(new BasicActualAction(action, actuals, where));
    }

    public void setForClause(ForClause forClause) { this.forClause = forClause; }
    /**
     * Returns the live, untyped vector of ActualAction elements.
     */
    public Vector getActions() { return actions; }
    public ForClause getForClause() { return forClause; }

    public void writeILForm(PrintWriter w) throws ILException, IOException {
        iprinter ip = new iprinter(w);
        ILUnparser.unparseActionSet(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceActionSet(this);
    }

    protected BasicActionSet(ActionSet obj, ILInstanceFactory f) throws ILException {
        actions = f.instanceVector(obj.getActions());
        forClause = (ForClause) f.makeInstance(obj.getForClause());
    }

    /**
     * Rewrites in place and returns this, replacing the actions vector with its instanced form.
     */
    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        actions = f.instanceVector(actions);
        forClause = (ForClause) f.makeInstance(forClause);
        return this;
    }

    /**
     * Written as (((actionId [(actuals t*) [(where t)]])*) [forClause]), the form the parser reads.
     */
    public SValue toSValue() {
        // Example: actions a and b with no for clause give ((A B)), where A and B are the actions'
        // own lists; an empty set gives (()).
        SList acts = new SList();
        for (int i = 0; i < actions.size(); i++)
            acts.add(actions.elementAt(i).toSValue());
        SList retval = new SList();
        retval.add(acts);
        if (forClause != null)
            retval.add(forClause.toSValue());
        return retval;
    }
}
