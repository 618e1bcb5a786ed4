/*
 * Pairs a vector of variables with one where predicate term.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

public interface ForClause extends ILElement {
    Vector<Variable> getVariables();
    Term getWherePred();
}
