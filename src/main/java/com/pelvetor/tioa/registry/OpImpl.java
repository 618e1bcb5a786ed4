package com.pelvetor.tioa.registry;

/**
 * An operator implementation, as the registry hands it out.
 */
public interface OpImpl extends Impl {
}
