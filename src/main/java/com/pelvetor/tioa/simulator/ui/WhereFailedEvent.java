package com.pelvetor.tioa.simulator.ui;

import com.pelvetor.tioa.il.nodes.Automaton;

/**
 * Event raised when a where clause failed.
 */
public class WhereFailedEvent implements SimEvent {
	
	/**
	 * The automaton in which the event occured.
	 */
	private Automaton aut;

	/**
	 * Construct a WhereFailedEvent for a given automaton.
	 * @param aut the automaton that failed
	 */
	public WhereFailedEvent(Automaton aut) {
		// Kept for getAutomaton, which StepListener reads in composite mode to name the automaton.
		this.aut = aut;
	}
	
	/**
	 * Return the automaton in which where restriction failed.
	 * @return the automaton
	 */
	public Automaton getAutomaton() { return aut; }
	
	/**
	 * Description is: Where term of automaton [name] failed for the given values for the formal parameters
	 */
	public String eventDescription() {
		// Requires a non-null automaton. StepListener prints its own text instead of this
		// description.
		return "Where term of automaton " + aut.getName() + " failed for the given values for the formal parameters";
	}

	/**
	 * This is an error event -> isError returns true.
	 */
	final public boolean isError() {
		return true;
	}
	
}
