/*
 * compile receives the executable that should follow the compiled code.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;

public
interface Compilable {

    abstract Executable compile(Executable after) throws SimException;

}
