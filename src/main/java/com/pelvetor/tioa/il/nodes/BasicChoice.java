/*
 * Represents choosing a value of a bound variable that satisfies a where predicate, with the
 * choice's sort being the variable's sort. It is printed via ILUnparser, copied or rewritten
 * through an ILInstanceFactory, and serialized as a choose list.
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

/**
 * Class to represent a Choice value.
 */

public class BasicChoice
    extends BasicValue
    implements Choice
{
    protected Variable   var;
    protected Term       where;

    public BasicChoice (Variable var, Term where) {
         this.var   = var;
         this.where = where;
    }

    public Variable getVariable () {
        return var;
    }

    public Term getWherePred () {
        return where;
    }

    /**
     * Delegates to the variable, so var must be non-null for sort queries.
     */
    public Sort getSort () {
        return var.getSort();
    }

    public void writeILForm (PrintWriter w)
        throws ILException, IOException
    {
        iprinter ip =  new iprinter(w);
        ILUnparser.unparseChoice(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f)
        throws ILException
    {
        return f.instanceChoice(this);
    }

    protected BasicChoice (Choice obj, ILInstanceFactory f)
        throws ILException
    {
        var   = (Variable) f.makeInstance(obj.getVariable());
        where = (Term)     f.makeInstance(obj.getWherePred());
    }

    protected ILElement internalSurgery(ILInstanceFactory f)
        throws ILException
    {
        var   = (Variable) f.makeInstance(var);
        where = (Term)     f.makeInstance(where);

        return this;
    }

    public 	SValue 	toSValue() {
        SList retval = new SList();
        retval.add(SExp.makeSValue("choose"));
        // The inner list is attached before it is filled, and the variable appears by id rather
        // than through toSValue. Example: variable v with predicate p gives (choose (v p)), and
        // with both null it gives (choose ()).
        SList variable = new SList();
        retval.add(variable);
        if (getVariable() != null) variable.add(SExp.makeSValue(getVariable().getId()));
        if (getWherePred() != null) variable.add(getWherePred().toSValue());
        return retval;
    }
}
