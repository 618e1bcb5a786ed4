/*
 * Exception for a failed variable lookup; the message gives the variable's id, then its name in
 * parentheses.
 */
package com.pelvetor.tioa.simulator.exceptions;

import com.pelvetor.tioa.il.nodes.Variable;

public class SimLookupException extends SimException {
    public
    SimLookupException(Variable var) {
	super("lookup error: " + var.getId()
			       + " (" + var.getName() + ")");
    }

}
