/*
 * Declares a statement firing a transition with actual terms, substitution variables and
 * substitution terms.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

public interface PairedFire extends ILElement, Statement {
    Transition getTrans();
    Vector<Term> getActuals();
    Vector<Variable> getSubstVars();
    Vector<Term> getSubstTerms();
}
