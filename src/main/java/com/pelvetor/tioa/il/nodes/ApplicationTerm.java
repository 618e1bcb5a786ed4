/*
 * A term that applies an operator to a vector of operand terms.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

public interface ApplicationTerm extends Term {
    Operator getOperator();
    Vector<Term> getOperands();
}
