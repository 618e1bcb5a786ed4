/*
 * Stores a literal as a double with its sort and a constant flag, and supplies the term operations
 * for a node with no variables: free-variable queries give nothing and variable replacement does
 * nothing.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.il.util.FreeVarSet;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A literal number of a sort; it has no free variables.
 */
public class BasicLiteralTerm extends BasicValue implements LiteralTerm {
    protected Sort sort;
    protected double value;
    /**
     * Set only by setConstant, which has no counterpart to clear it, or carried over by the
     * copying constructor.
     */
    protected boolean constant = false;

    public BasicLiteralTerm(Sort sort, double value) {
        this.sort = sort;
        this.value = value;
    }

    public Sort getSort() { return sort; }
    public double getValue() { return value; }

    public Enumeration enumFreeVars() { return new Vector().elements(); }
    public void getFreeVars(FreeVarSet s) {}
    public void replaceVar(Variable original, Variable replacement) {}

    /**
     * The clone shares the sort and starts with constant false, so a literal marked constant
     * clones to one that is not.
     */
    public Object clone() {
        return new BasicLiteralTerm(sort, value);
    }

    public void writeILForm(PrintWriter w) throws ILException, IOException {
        iprinter ip = new iprinter(w);
        ILUnparser.unparseTerm(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceLiteralTerm(this);
    }

    /**
     * Unlike clone, this keeps the constant flag and copies the sort through the factory.
     */
    protected BasicLiteralTerm(LiteralTerm obj, ILInstanceFactory f) throws ILException {
        sort = (Sort) f.makeInstance(obj.getSort());
        value = obj.getValue();
        constant = obj.isConstant();
    }

    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        sort = (Sort) f.makeInstance(sort);
        return this;
    }

    /**
     * Written as (lit sortId n); the parser reads the number back as an int.
     */
    public SValue toSValue() {
        // The cast truncates toward zero: a value of 2.75 is written as 2 and -2.75 as -2.
        return SExp.makeSList(SExp.makeSValue("lit"), SExp.makeSValue(sort.getId()),
                SExp.makeSValue((int) value));
    }

    public void setConstant() { constant = true; }
    public boolean isConstant() { return constant; }
}
