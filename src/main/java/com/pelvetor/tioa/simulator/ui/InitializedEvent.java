package com.pelvetor.tioa.simulator.ui;

/**
 * Proclaimed when the automaton has been successfully been initialized.
 */
public class InitializedEvent implements SimEvent {
	/**
	 * The static description, 'initialized simulator'.
	 */
	public String eventDescription()  {
		// Carries no data. StepListener uses it as the point where step numbering restarts.
		return "initialized simulator";
	}
	
	/**
	 * This is not an error event -> isError returns false.
	 */
	final public boolean isError() {
		return false;
	}
}
