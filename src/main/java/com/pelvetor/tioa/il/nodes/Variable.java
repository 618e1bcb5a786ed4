package com.pelvetor.tioa.il.nodes;


/**
 * A declared variable. The parser records the automaton whose state it is.
 */
public interface Variable extends Binding {
    Sort getSort();
    void setAutName(String autName);
    String getAutName();
}
