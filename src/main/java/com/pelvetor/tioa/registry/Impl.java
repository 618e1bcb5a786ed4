package com.pelvetor.tioa.registry;

/**
 * the top level entry in the impl registry sort hierarchy.
 *
 */
public interface Impl {
}
