/*
 * Wraps a reference to a sort so that it can appear where a term is expected; the same sort is
 * returned both as the referenced sort and as the bound object. It holds no variables, so the
 * free-variable methods yield nothing and replaceVar does nothing. Factory copies and in-place
 * surgery replace only the sort reference with its instance. clone, in contrast, shares the same
 * sort and starts with the constant flag cleared.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.il.util.FreeVarSet;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class BasicSortRefTerm extends BasicValue implements SortRefTerm {
    protected Sort sort;
    /**
     * Starts false; setConstant can only turn it on, and nothing here turns it off.
     */
    protected boolean constant = false;

    public BasicSortRefTerm(Sort sort) {
        this.sort = sort;
    }

    @Override
    public Sort getRefSort() {
        return sort;
    }

    @Override
    public Sort getSort() {
        //Latent error - this implementation of a SortRefTerm doesn't save the Term's sort
        return null;
    }

    @Override
    public Binding getRefObject() {
        return sort;
    }

    @Override
    public Enumeration enumFreeVars() {
        Vector vars = new Vector();
        return vars.elements();
    }

    @Override
    public void getFreeVars(FreeVarSet s) {
        // No known contribution to S
    }

    @Override
    public void replaceVar(Variable original, Variable replacement) {
        // A sort reference contains no variables.
    }

    @Override
    public Object clone() {
        return new BasicSortRefTerm(sort);
    }

    @Override
    public void writeILForm(PrintWriter writer) throws ILException, IOException {
        iprinter ip = new iprinter(writer);
        ILUnparser.unparseTerm(this, ip);
        ip.flush();
    }

    @Override
    protected ILElement internalMakeInstance(ILInstanceFactory factory) throws ILException {
        return factory.instanceSortRefTerm(this);
    }

    protected BasicSortRefTerm(SortRefTerm source, ILInstanceFactory factory) throws ILException
    {
        sort = (Sort)factory.makeInstance(source.getRefSort());
    }

    @Override
    protected ILElement internalSurgery(ILInstanceFactory factory) throws ILException {
        sort = (Sort)factory.makeInstance(sort);
        return this;
    }

    /**
     * An empty list, whatever the referenced sort is.
     */
    public SValue toSValue(){
        return new SList();
    }
    
    public void setConstant() {
        constant = true; 
    }
    
    public boolean isConstant() {
        return constant;
    }
}
