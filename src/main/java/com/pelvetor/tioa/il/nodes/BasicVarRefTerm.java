/*
 * Wraps a reference to one Variable as a term, taking its sort from the variable and reporting
 * that variable as its only free variable. The constant flag starts false and is raised by
 * setConstant; nothing here clears it. The instance factory's copy carries the flag over along
 * with the instanced variable.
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

/**
 * A term that refers to a variable.
 */
public class BasicVarRefTerm extends BasicValue implements VarRefTerm {
    protected Variable var;
    protected boolean constant = false;

    public BasicVarRefTerm(Variable var) {
        this.var = var;
    }

    public Variable getRefVariable() { return var; }
    public Binding getRefObject() { return var; }
    public Sort getSort() { return var.getSort(); }

    /**
     * Builds a fresh FreeVarSet on each call, so the enumeration reflects the variable held at
     * that moment.
     */
    public Enumeration enumFreeVars() {
        FreeVarSet s = new FreeVarSet();
        getFreeVars(s);
        return s.enumFreeVars();
    }

    public void getFreeVars(FreeVarSet s) {
        s.add(var);
    }

    /**
     * Compares by identity, so an equal but distinct Variable object is not replaced.
     */
    public void replaceVar(Variable original, Variable replacement) {
        if (var == original)
            var = replacement;
    }

    /**
     * The clone refers to the same Variable object and goes through the public constructor, so its
     * constant flag starts false.
     */
    public Object clone() {
        return new BasicVarRefTerm(var);
    }

    public void writeILForm(PrintWriter w) throws ILException, IOException {
        iprinter ip = new iprinter(w);
        ILUnparser.unparseTerm(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceVarRefTerm(this);
    }

    protected BasicVarRefTerm(VarRefTerm obj, ILInstanceFactory f) throws ILException {
        var = (Variable) f.makeInstance(obj.getRefVariable());
        constant = obj.isConstant();
    }

    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        var = (Variable) f.makeInstance(var);
        return this;
    }

    public SValue toSValue() {
        return SExp.makeSValue(var.getId());
    }

    public void setConstant() { constant = true; }
    public boolean isConstant() { return constant; }
}
