package com.pelvetor.tioa.simulator.ui;

import com.pelvetor.tioa.il.nodes.Invariant;

/**
 * Event raised when a invariant fails as the result of a simulator step.
 */
public class InvariantFailedEvent implements SimEvent {
	
	/**
	 * The invariant that failed.
	 */
	public Invariant inv;

	/**
	 * Constuct an InvariantFailedEvent
	 * @param inv the invariant that failed
	 */
	public InvariantFailedEvent (Invariant inv) {
		this.inv = inv;
	}
	
	/**
	 * Description is: invariant [name] failed; or "an invariant failed" if the invariant is not named.
	 * @return invariant [name] failed, or "an invariant failed" if the invariant is not named.
	 */
	public String eventDescription() {
		String name = inv.getName();
		
		// A null name gives "an invariant failed". A name such as "inv1" gives "invariant inv1
		// failed".
		if (name == null) name = "an invariant failed";
		else name = "invariant " + name + " failed";
		
		return name;
	};

	/**
	 * This is not an error event -> isError returns false.
	 */
	final public boolean isError() {
		return false;
	}
	
}
