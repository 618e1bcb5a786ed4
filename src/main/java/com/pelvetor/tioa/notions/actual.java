/*
 * Abstract subclass of Unit that adds no members or behavior of its own.
 */
package com.pelvetor.tioa.notions;

public abstract class actual extends Unit {

} // actual
