/*
 * Exception for a failed assignment in the simulator, built from either an operator application or
 * an assignment node; both constructors give the fixed message "bad assign".
 */
package com.pelvetor.tioa.simulator.exceptions;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.nodes.SimAssignment;
import com.pelvetor.tioa.simulator.nodes.SimOperator;

import java.util.Vector;

public class BadAssignException extends SimException {

    public
    BadAssignException(SimOperator op, Vector opands, Entity value) {
	super("bad assign");
    }


    public
    BadAssignException(SimAssignment ass) {
	super("bad assign");
    }

}
