/*
 * Simulator exception whose message is the given text prefixed with "unimplemented: ".
 */
package com.pelvetor.tioa.simulator.exceptions;

public class UnimplementedException extends SimException {

    public
    UnimplementedException(String s) {
	super("unimplemented: " + s);
    }

}
