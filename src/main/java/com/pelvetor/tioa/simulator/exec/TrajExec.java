/*
 * Runs the wrapped executable to completion on the given control, then registers the event and
 * clears the program counter to end the step.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.ui.SimEvent;

/**
  * Object that executes a trajectory node.
  *
  */
class TrajExec
  implements
    Executable
{

	private Executable exec;
	private SimEvent ev;

	TrajExec(Executable exec, SimEvent ev)
	{
		this.exec = exec;
		this.ev = ev;
	}

	public void execute(ExecControl c)
	  throws SimException, ExecProduct
	{
		c.pc = exec;
		c.execute();
		// Reached only if execute returns normally; a thrown SimException or ExecProduct skips the
		// event and leaves pc set.
		c.registerEvent(ev);
		c.pc = null;
	}

}
