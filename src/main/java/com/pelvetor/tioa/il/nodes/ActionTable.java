/*
 * Declares a table of an automaton's actions and transitions, each looked up by its string id.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.NameCollisionException;

import java.util.Enumeration;

public interface ActionTable extends ILElement {
    /**
     * Declared to reject an id that the table already holds.
     */
    void put(Action act) throws NameCollisionException;
    void put(Transition trans) throws NameCollisionException;
    Action get(String id) throws LookupException;
    Transition getTransition(String id) throws LookupException;
    Enumeration<Action> enumActions();
    Enumeration<Transition> enumTransitions();
}
