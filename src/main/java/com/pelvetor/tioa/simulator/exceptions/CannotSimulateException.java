/*
 * Simulator exception that passes the caller's message through unchanged.
 */
package com.pelvetor.tioa.simulator.exceptions;

public class CannotSimulateException extends SimException {
    public
    CannotSimulateException(String msg) {
        super(msg);
    }
}
