/*
 * Declares a quantified term: one bound variable and the term it governs.
 */
package com.pelvetor.tioa.il.nodes;

public interface QuantifierTerm extends Term {
    Variable getVariable();
    Term getTerm();
}
