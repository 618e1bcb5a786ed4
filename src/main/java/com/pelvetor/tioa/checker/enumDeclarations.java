package com.pelvetor.tioa.checker;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Enumerates declarations of a symbol table. A subclass's findNext sets next to the next
 * declaration, or leaves it null when there is none; it runs only when an element is asked for.
 */
public abstract class enumDeclarations <I,T> implements Enumeration<T> {

    protected Hashtable<stKey,Vector<T>> tab;
    protected Enumeration<T> decs;
    protected T next;

    protected enumDeclarations(Hashtable<stKey,Vector<T>> tab) {
	this.tab = tab;
    }

    protected abstract void findNext();

    /**
     * Each call runs findNext. A subclass must leave next alone while it is set, or repeated calls
     * would skip elements.
     */
    public boolean hasMoreElements() {
	findNext();
	return next != null;
    }

    public T nextElement() {
	findNext();
	if (next == null) throw new java.util.NoSuchElementException();
	T result = next;
	// Cleared so that the next call moves on.
	next = null;
	return result;
    }
}
