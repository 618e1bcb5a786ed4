package com.pelvetor.tioa.registry;

/**
 * A sort implementation, as the registry hands it out.
 */
public interface SortImpl extends Impl {
}
