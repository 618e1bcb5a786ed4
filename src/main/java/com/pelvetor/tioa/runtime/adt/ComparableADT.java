/*
 * Base for ADT values with an ordering, which BSTSort uses to place values.
 */
package com.pelvetor.tioa.runtime.adt;

public abstract class ComparableADT extends ADT implements Comparable
{
	public abstract int compareTo(Object o);
}
