/*
 * Represents an operator applied to a vector of operand terms, with the term's sort taken from the
 * operator's range. The public constructor requires the operand count to match the operator's
 * domain size, while the factory constructor and internalSurgery rebuild or rewrite the parts
 * through an ILInstanceFactory. Free-variable collection and variable replacement recurse into the
 * operands, and toSValue emits an apply list.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.il.util.FreeVarSet;
import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class to represent an operator application term.
 */

public class BasicApplicationTerm
    extends BasicValue
    implements ApplicationTerm
{
    protected Operator   optor;
    protected Vector<Term>      opands;
    /**
     * Set only by setConstant; it starts false on every construction path, including clone.
     */
    protected boolean    constant = false;
		private static final IOACategory cat = IOACategory.getInstance( BasicApplicationTerm.class.getName() );

    public BasicApplicationTerm (Operator optr, Vector<Term> opnds) {
        optor  = optr;
        opands = opnds;


		// Check the number of operands against the operator's domain
		
		int numActuals = opands.size();
		// The domain is read as a list of Sorts, one per formal; opands.size() above also requires
		// opnds to be non-null.
		int numFormals = optr.getDomain().size();

		Assert.assertTrue( numActuals == numFormals,
							"In application of operator " + optor +
							", number of actuals (" + numActuals + 
							") must match number of formals (" + numFormals + ")");

		if (cat.isDebugEnabled())
		{
			cat.debug( "Formals: " + optr.getDomain().toString() );
			cat.debug( "Actuals: " + opnds.toString() );
		}

		// Sorts are only logged pairwise, formal beside actual with their hash codes; the
		// assertion above is the only check made on the operands.
		for (int i = 0; i < opnds.size(); i++)
		{
			Sort formalSort = (Sort) optr.getDomain().get(i);
			Sort actualSort = (opnds.get(i)).getSort();

			if (cat.isDebugEnabled())
			{
				cat.debug("Formal: " + formalSort + " " + formalSort.hashCode());
				cat.debug("Actual: " + actualSort + " " + actualSort.hashCode());
			}
		}
    }

    public Operator getOperator () {
        return optor;
    }

    public Vector<Term> getOperands () {
        return opands;
    }

    public Sort getSort () {
        return optor.getRange();
    }

    public Enumeration enumFreeVars () {
        FreeVarSet s = new FreeVarSet();
        getFreeVars(s);
        return s.enumFreeVars();
    }

    /**
     * Adds into the caller's set, so nested application terms accumulate into one FreeVarSet;
     * enumFreeVars starts a fresh set for a single query.
     */
    public void getFreeVars (FreeVarSet s) {
        for (Enumeration<Term> e = opands.elements() ; e.hasMoreElements() ;) {
            Term t = e.nextElement();
            t.getFreeVars(s);
        }
    }

    /**
     * Rewrites the operand terms in place; the operator and the vector itself are left as they
     * are.
     */
    public void replaceVar (Variable original, Variable replacement) {
        for (Enumeration<Term> e = opands.elements() ; e.hasMoreElements() ;) {
            Term t = e.nextElement();
            t.replaceVar(original, replacement);
        }
    }

    /**
     * Clones each operand but shares the operator, and goes through the public constructor, so the
     * count assertion runs again.
     */
    public Object clone () {
        Vector<Term> o = new Vector<Term>();

        for (Enumeration<Term> e = opands.elements() ; e.hasMoreElements() ;) {
            Term t = e.nextElement();
            o.addElement((Term)t.clone());
        }
        return new BasicApplicationTerm(optor, o);
    }

    public void writeILForm (PrintWriter w)
        throws ILException, IOException
    {
        iprinter ip =  new iprinter(w);
        ILUnparser.unparseApplicationTerm(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f)
        throws ILException
    {
        return f.instanceApplicationTerm(this);
    }

    /**
     * Unlike the public constructor, this path performs no operand-count assertion or logging.
     */
    protected BasicApplicationTerm (ApplicationTerm obj, ILInstanceFactory f)
        throws ILException
    {
        optor  = (Operator)           f.makeInstance(obj.getOperator());
        opands = (Vector<Term>) f.instanceVector(obj.getOperands());
    }

    protected ILElement internalSurgery(ILInstanceFactory f)
        throws ILException
    {
        optor  = (Operator)           f.makeInstance(optor);
        opands = (Vector<Term>) f.instanceVector(opands);

        return this;
    }

    public SValue toSValue() {
        SList retval = new SList();
        // Example: operator id f applied to a and b gives (apply f a b); an empty operand vector
        // gives (apply f).
        retval.add(SExp.makeSValue("apply"));
        retval.add(SExp.makeSValue(getOperator().getId()));
        Vector opnds = getOperands();
        if (opnds != null) {
            for (int i = 0; i < getOperands().size(); i++)
                retval.add(((Term) getOperands().elementAt(i)).toSValue());
            return retval;
        }
        return retval;
    }

    public void setConstant()
    {
    	constant = true;
    }

    public boolean isConstant()
    {
    	return constant;
    }
}
