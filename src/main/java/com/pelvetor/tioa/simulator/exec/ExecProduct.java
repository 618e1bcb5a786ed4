package com.pelvetor.tioa.simulator.exec;

/**
 * ExecProduct: special throwable class used to leave
 * the normal flow of execution
 */
public
class ExecProduct extends Throwable {
}
