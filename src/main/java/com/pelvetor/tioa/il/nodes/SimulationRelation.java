/*
 * Declares a relation between a spec and an impl automaton, with an int kind and two KIND
 * constants.
 */
package com.pelvetor.tioa.il.nodes;

public interface SimulationRelation extends ILElement {
    int KIND_FORWARD = 0;
    int KIND_BACKWARD = 1;

    Term getPredicate();
    Automaton getSpecAutomaton();
    Automaton getImplAutomaton();
    int getKind();
}
