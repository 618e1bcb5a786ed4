/*
 * Implemented by terms that can receive a value during execution, such as the formals and actuals
 * that ActualTransition binds.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;

public
interface Assignable {
    public
    void assign(ExecControl c, Entity e) throws SimException;

}
