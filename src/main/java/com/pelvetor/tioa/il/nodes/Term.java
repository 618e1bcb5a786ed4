package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.util.FreeVarSet;

import java.util.Enumeration;

public interface Term extends Value {
    Enumeration enumFreeVars();
    void getFreeVars(FreeVarSet s);
    void replaceVar(Variable original, Variable replacement);
    Object clone();
    /**
     * Set by the parser for a term written (const t).
     */
    void setConstant();
    boolean isConstant();
}
