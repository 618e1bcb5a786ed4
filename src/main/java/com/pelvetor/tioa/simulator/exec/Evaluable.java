/*
 * Implemented by terms that compute a value; asLValue requests evaluation as an assignment target.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;

public
interface Evaluable {

    abstract Entity evaluate(ExecControl c, boolean asLValue) throws SimException;

}
