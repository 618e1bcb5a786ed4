/*
 * Simulator exception that hands the given message to SimException unchanged.
 */
package com.pelvetor.tioa.simulator.exceptions;

public class UnsupportedException extends SimException {
    public
    UnsupportedException(String s) {
        super(s);
    }
}
