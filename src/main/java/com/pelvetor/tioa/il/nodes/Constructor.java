/*
 * A symbol-table binding that also reports its arity.
 */
package com.pelvetor.tioa.il.nodes;


public interface Constructor extends Binding {
    int getArity();
}
