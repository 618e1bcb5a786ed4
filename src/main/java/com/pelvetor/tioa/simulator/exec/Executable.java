package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;

/**
 * One step of compiled execution; it moves on by setting c.pc or pushing onto c's stack.
 */
public
interface Executable {

    /**
     * execute:
     * compilability hook:
     * execute on our behalf
     *
     */
    public abstract
    void execute(ExecControl c) throws SimException, ExecProduct;  

}
