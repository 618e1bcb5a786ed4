/*
 * Declares one state entry: id, name, variable, initial value and automaton name.
 */
package com.pelvetor.tioa.il.nodes;

public interface State extends ILElement {
    public String getId();
    public String getName();
    public Variable getVariable();
    public Value getInitialValue();
    public String getAutName();
}
