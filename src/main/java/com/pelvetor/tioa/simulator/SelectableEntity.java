package com.pelvetor.tioa.simulator;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.ExecControl;

/**
 * A selectable entity is one which behaves as a structured value, allowing the selection and assignment of named components (e.g. fields).
 * */
public interface SelectableEntity extends Entity {
    /**
     * Get the value of the <code>[selector]</code> component of this entity.
     *
     * @param selector the name of the component to select in this term, variable, or built-in operator
     * @param control the execution control
     * @return value of the selected component
     * @throws SimException
     */
    public Entity select(ExecControl control, String selector) throws SimException;

    /**
     * Set the value of the <code>[selector]</code> component of this entity.
     *
     * @param control the execution control
     * @param selector the name of the field
     * @param value the new value of the component; how to interpret this is up to the implementation of this operator.
     * @throws SimException
     */
    public void assignSelect(ExecControl control, String selector, Entity value) throws SimException;

}
