package com.pelvetor.tioa.il.nodes;


/**
 * A nondeterministic value: some value of the variable that satisfies the where predicate.
 */
public interface Choice extends Value {
    Variable getVariable();
    /**
     * getWherePred restricts which values of getVariable may be chosen.
     */
    Term getWherePred();
}
