/*
 * Extends OpImpl for operators that can be assignment targets; assign receives the operator term,
 * its argument vector and the value to store.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.OpImpl;
import com.pelvetor.tioa.simulator.exceptions.SimException;

import java.util.Vector;

public
interface AssignableOpImpl extends OpImpl {
    abstract
    public
    void assign(ExecControl c, Assignable op, Vector args, Entity result) throws SimException;

}
