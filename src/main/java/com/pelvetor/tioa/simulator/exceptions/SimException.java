/*
 * Base of the simulator's exceptions: an ILException with a message and, optionally, a wrapped
 * cause.
 */
package com.pelvetor.tioa.simulator.exceptions;

import com.pelvetor.tioa.il.ILException;

public class SimException extends ILException {
    public
    SimException (String s) {
        super(s);
    }


    public
    SimException (String s, Throwable piggyback) {
        super(s, piggyback);
    }

}
