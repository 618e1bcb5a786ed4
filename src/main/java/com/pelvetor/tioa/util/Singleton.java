/*
 * Mutable holder of one element whose equality and hash code delegate to that element, so a null
 * element makes them throw.
 */
package com.pelvetor.tioa.util;

public class Singleton<T> {

	protected T elem;

	public Singleton(T e) { elem = e; }
	public void set(T e) { elem = e; }
	public T get() { return elem; }
	public boolean equals(Singleton<T> s) { return elem.equals(s.elem); }

	@Override
	public boolean equals(Object o) { return o instanceof Singleton && elem.equals(((Singleton<?>) o).elem); }

	public int hashCode() { return elem.hashCode(); }
}
