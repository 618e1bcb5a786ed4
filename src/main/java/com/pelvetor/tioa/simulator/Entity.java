package com.pelvetor.tioa.simulator;

/**
 *
 * Entities are (objects which may be treated as) values of variables, quantities, and other such.
 */
public interface Entity {

    /**
     * Redeclared from Object; implementations supply the printed form of the value.
     */
    public String toString();

}
