package com.pelvetor.tioa.simulator;

import com.pelvetor.tioa.runtime.adt.Parameterization;
import com.pelvetor.tioa.simulator.exceptions.SimException;

/**
 * The intended semantics of a sort. Any implementation must be able to construct values of that sort. For sorts
 * predefined by TIOA, such as Int and Kind, the implementation will be part of the simulator as a whole.
 */
public interface SortImpl {


    /**
     * Construct the specified parameterized value in the value set of sort <code>target</code>
     *
     * @param params the parameterization of a value in the value set of <code>target</code>
     * @return a constructed value
     * @throws SimException could be thrown when constructing an invalid value, among other reasons
     */
    public Entity construct(Parameterization params) throws SimException;

    /**
     * Builds a value of this sort straight from a number instead of a Parameterization. It may
     * throw SimException when the number is not a valid value.
     */
    public Entity construct(double value) throws SimException;

}
