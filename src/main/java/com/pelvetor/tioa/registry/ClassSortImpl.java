package com.pelvetor.tioa.registry;

/**
 * A sort implementation that is backed by an implementation class.
 *
 */
public interface ClassSortImpl {
    /**
     * Returns the class that backs this sort implementation.
     */
    public Class getImplClass();
}
