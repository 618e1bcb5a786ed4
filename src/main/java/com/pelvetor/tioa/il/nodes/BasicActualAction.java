/*
 * Models an action applied to actual argument terms: a reference to an Action, a vector of actual
 * Terms and an optional where predicate. Instances are printed through ILUnparser, rebuilt or
 * rewritten in place through an ILInstanceFactory, and turned into an s-expression keyed by the
 * action's id.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Class to represent an actual action.
 */

public class BasicActualAction
    extends BasicILElement
    implements ActualAction
{
    /**
     * The referenced action; toSValue reads only its id, so it must be non-null when serializing.
     */
    protected Action        action;
    protected Vector<Term>  actuals;

    /**
     * This may be null, and is written only when actuals are.
     */
    protected Term          where;

    /**
     * Stores the arguments as given; acts and w may be null, and toSValue then omits the matching
     * inner lists.
     */
    protected BasicActualAction (Action a, Vector<Term> acts, Term w) {
        action  = a;
        actuals = acts;
        where   = w;
    }
    public Action getAction() {
        return( action );
    }
    public Vector<Term> getActuals() {
        return( actuals );
    }

    public Term getWhere() {
        return( where );
    }
    public void writeILForm (PrintWriter w)
        throws ILException, IOException
    {
        iprinter ip =  new iprinter(w);
        ILUnparser.unparseActualAction(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f)
        throws ILException
    {
        return f.instanceActualAction(this);
    }

    /**
     * Copy path used by the factory: each part of obj is passed through f, the actuals element by
     * element via instanceVector.
     */
    protected BasicActualAction (ActualAction obj, ILInstanceFactory f)
        throws ILException
    {
        action  = (Action)              f.makeInstance(obj.getAction());
        actuals = (Vector<Term>) f.instanceVector(obj.getActuals());
        where   = (Term)         f.makeInstance(obj.getWhere());
    }
    /**
     * Makes the same factory passes as the copying constructor, but over this object's own fields,
     * which are replaced in place before this is returned.
     */
    protected ILElement internalSurgery(ILInstanceFactory f)
        throws ILException
    {
        action  = (Action)              f.makeInstance(action);
        actuals = (Vector<Term>) f.instanceVector(actuals);
        where   = (Term)         f.makeInstance(where);

        return this;
    }

    public  SValue toSValue() {
        // Form is (actionId (actuals t1 t2 ...) (where t)). The inner lists are left out when
        // actuals is null, and the where list when where is.
        SList retval = new SList();
        // Example: action id send with actuals x and y and where p yields (send (actuals x y)
        // (where p)).
        retval.add(SExp.makeSValue(getAction().getId()));
        Vector actActs = getActuals();
        if (actActs != null) {
            SList action = new SList();
            retval.add(action);
            action.add(SExp.makeSValue("actuals"));
            for (int i = 0; i < actActs.size() ; i++)
            {
                action.add(((Term) actActs.elementAt(i)).toSValue());
            }
            if (where != null)
                retval.add(SExp.makeSList(SExp.makeSValue("where"), where.toSValue()));
            return retval;
        }
        return retval;
    }
}
