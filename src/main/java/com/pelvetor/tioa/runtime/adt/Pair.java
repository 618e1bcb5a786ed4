package com.pelvetor.tioa.runtime.adt;

import java.io.Serializable;

/**
 * Two objects in order, such as the ends of a directed graph edge.
 */
public class Pair implements Serializable
{
	protected Object first;
	protected Object second;

	/**
	 * Pair does not override equals or hashCode, so two pairs with the same ends are different
	 * keys.
	 */
	public Pair(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}
}
