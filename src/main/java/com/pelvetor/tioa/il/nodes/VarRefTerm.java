/*
 * A reference term whose getRefVariable returns the variable it names.
 */
package com.pelvetor.tioa.il.nodes;


public interface VarRefTerm extends ReferenceTerm {
    Variable getRefVariable();
}
