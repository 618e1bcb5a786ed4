/*
 * Declares a term whose literal value is read as a double.
 */
package com.pelvetor.tioa.il.nodes;

public interface LiteralTerm extends Term {
    double getValue();
}
