package com.pelvetor.tioa.simulator.ui;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Simulator;

/**
 * Event raised when the execution terminated at the current simulator step.
 */
public class ExecEndedEvent extends SimException implements SimEvent {

	/**
	 * Static description: 'execution ended'
	 */
	private static final String desc = "execution ended";
	
	/**
	 * The simulator where this event was raised.
	 */
	private Simulator sim;
	
	/**
	 * Construct an ExcEndedEvent. Sets the message to be 'execution ended'.
	 * @param sim the simulator raising the event
	 */
	public ExecEndedEvent(Simulator sim) {
		// Also a SimException, so it can be thrown as well as dispatched. The exception message
		// and eventDescription carry the same text.
		super(desc);
		this.sim = sim;
	}
	
	/**
	 * The static descrption, 'execution ended'.
	 */
	public String eventDescription() {
		return desc;
	};
	
	/**
	 * This is not an error event -> isError returns false.
	 */
	final public boolean isError() {
		return false;
	}
}
