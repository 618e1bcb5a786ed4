package com.pelvetor.tioa.simulator.ui;

/**
 * Events which the simulator would like to notify the UI shell with. This can be
 * error conditions or just UI messages.
 */
public interface SimEvent {

	/**
	 * Return true if this event represents an error condition.
	 */
	boolean isError();	

	/**
	 * Returns a human-consumable description of the action. The form of this message 
	 * could possibly contain newlines and other formatting, but the callee should 
	 * control presentation of the message to the user.
	 */
	String eventDescription();
}
