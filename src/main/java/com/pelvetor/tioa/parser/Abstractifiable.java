package com.pelvetor.tioa.parser;

/**
 * A parse node that has an abstract form.
 */
public interface Abstractifiable<T> {
    /**
     * Some implementations build the abstract form once and return the same object on later calls.
     */
    public T makeAbstract();
}
