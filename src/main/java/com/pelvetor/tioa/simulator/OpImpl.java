package com.pelvetor.tioa.simulator;

import com.pelvetor.tioa.simulator.exceptions.SimException;

import java.util.Vector;

/**
 * The semantics of an operator--defined afresh for each non-atomic sort-constructor operator; or defined in the host language (Java) or shown to be instantiatable by
 * another operator, for each atomic sort-constructor and query operator. Methods on implementations of this interface will only be called
 * if some variable is of a sort of which construct is the corresponding sort-constructor.
 */
public interface OpImpl {


    /**
     * Apply this operator to already-evaluated arguments <code>args</code>.
     */
    Entity apply(Vector args) throws SimException;



}
