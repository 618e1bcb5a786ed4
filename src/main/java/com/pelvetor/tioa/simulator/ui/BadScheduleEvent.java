package com.pelvetor.tioa.simulator.ui;

import com.pelvetor.tioa.simulator.exec.ActualTransition;

/**
 *  Error encountered while scheduling is a bad transition.
 */
public class BadScheduleEvent implements SimEvent {
	/**
	 * Read by eventDescription, so it must be non-null by the time a description is requested.
	 */
	public ActualTransition t = null;
	

	protected String what;
	
	/**
	 * Contruct a BadScheduleEvent with a transition and an explanation of the error
	 * @param t the transition that was being scheduled
	 * @param what explantion of the fault (e.g. not enabled)
	 */
	public BadScheduleEvent(ActualTransition t, String what) {
		this.t = t;
		this.what = what;
	}

	/**
	 * Description is: attempted to schedule invalid <transition>; reason: <explanation>
	 * @return attempted to schedule invalid <transition>; reason: <explanation>
	 */
	public String eventDescription() {
		// Example: a transition printing as T with reason "not enabled" gives "attempted to
		// schedule invalid T; reason: not enabled".
		return "attempted to schedule invalid " + t.toString() + "; reason: " + what;
	}
	
	/**
	 * This event is an error -> isError returns true
	 */
	final public boolean isError() {
		return true;		// An execution error
	}
		
}
