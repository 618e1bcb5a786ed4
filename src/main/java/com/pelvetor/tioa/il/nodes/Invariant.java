/*
 * Declares a named invariant: a predicate term tied to an automaton.
 */
package com.pelvetor.tioa.il.nodes;

public interface Invariant extends ILElement {
    Term getPredicate();
    Automaton getAutomaton();
    String getName();
}
