/*
 * Declares an automaton assembled from components, each added with its formals, actuals, where
 * term and name.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * enumComposites yields the AutComponent of each component.
 */
public interface CompositeAutomaton extends Automaton {
    void addComponent(Automaton aut, Vector<Term> formals, Vector<Term> actuals, Term compWhere,
                      String compName);
    Enumeration enumComposites();
}
