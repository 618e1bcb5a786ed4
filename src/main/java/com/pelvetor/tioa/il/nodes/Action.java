package com.pelvetor.tioa.il.nodes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An action of an automaton. getType is 0 for input, 1 for output and 2 for internal; the
 * action holds the transitions parsed for it.
 */
public interface Action extends ILElement {
    String getId();
    /**
     * BasicAction uses this value as an index into TYPE_NAMES, so it must be 0 to 2.
     */
    int getType();
    String getName();
    Vector<Term> getFormals();
    Term getWherePred();
    Enumeration<Transition> enumTransitions();
    Vector<Transition> getTransitions();
    void addTransition(Transition trans);
}
