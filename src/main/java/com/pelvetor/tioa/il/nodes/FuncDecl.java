/*
 * Pairs an operator id with parameter reference terms and a body term, both of them replaceable
 * through setters.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

public interface FuncDecl extends ILElement {
    String getOpID();
    Vector<Term> getVarRefTerms();
    Term getTerm();
    void setVarRefTerms(Vector<Term> varRefTerms);
    void setTerm(Term term);
}
