/*
 * Wraps an executable so that it runs to completion and is then announced as an event, unless the
 * step is a connected transition.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.ui.SimEvent;

class AnnouncerExec implements Executable {
    private Executable e;
    private SimEvent ev;
    private boolean isConnected = false;


    AnnouncerExec(Executable e, SimEvent ev) {
	this.e = e;
	this.ev = ev;
    }

    AnnouncerExec(Executable e, SimEvent ev, boolean isConnected) {
        this.e = e;
        this.ev = ev;
        this.isConnected = isConnected;
    }


    public
    void execute(ExecControl c) throws SimException, ExecProduct {
	c.pc = e;
	// Runs the wrapped code in a nested loop on the same control, which also drains the shared
	// return stack before returning.
	c.execute();
        if (!isConnected) {
            c.registerEvent(ev);
        }
        // Ends this step; the enclosing loop then turns to the return stack.
        c.pc = null;
    }

}
