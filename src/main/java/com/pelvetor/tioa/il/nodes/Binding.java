package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

/**
 * A declared name of the symbol table: sorts, operators, constructors and variables.
 */
public interface Binding extends ILElement {
    /**
     * Written forms shown refer to a binding by getId, as BasicVarRefTerm does.
     */
    String getId();
    String getName();
    Vector<Integer> getScope();
}
