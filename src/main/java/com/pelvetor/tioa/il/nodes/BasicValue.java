package com.pelvetor.tioa.il.nodes;

/**
 * Base of the values: terms and choices.
 */
public abstract class BasicValue extends BasicILElement implements Value {
}
