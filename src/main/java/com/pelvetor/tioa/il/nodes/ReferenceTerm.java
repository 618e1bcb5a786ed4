/*
 * Declares a term that refers to a Binding, read through getRefObject.
 */
package com.pelvetor.tioa.il.nodes;

public interface ReferenceTerm extends Term {
    Binding getRefObject();
}
