package com.pelvetor.tioa.simulator.ui;

import com.pelvetor.tioa.simulator.exceptions.SimException;

/**
 * Some entity which wishes to be notified, or possibly stop simulator execution in response
 * to simulation events.
 */
public interface SimListener {
	/**
	 * Handle simulation events (see SimEvent class).
	 */
	public boolean handleSimEvent(SimEvent ev) throws SimException;
}
