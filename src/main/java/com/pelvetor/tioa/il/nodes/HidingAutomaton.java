/*
 * An automaton wrapping a base automaton with an action set to hide.
 */
package com.pelvetor.tioa.il.nodes;


public interface HidingAutomaton extends Automaton {
    ActionSet getHiddenActions();
    Automaton getBaseAutomaton();
}
