/*
 * Wraps an enumeration and yields only elements for which the subclass's filter returns non-null,
 * yielding that result in their place. One element is read ahead: init fetches the first accepted
 * element into current, and each nextElement returns it and advances. Subclasses using the
 * no-argument constructor must call init before use.
 */
package com.pelvetor.tioa.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public abstract class FilterEnumeration<T> implements Enumeration<T> {
	Enumeration<T> e;
	T current;
	private static final boolean DEBUG = false;

	// Informative message to stderr
	private static void trace(String s) { if (DEBUG) System.err.println(s); }

	public FilterEnumeration(Enumeration<T> e) { init(e); }
	protected FilterEnumeration() { }
	protected void init(Enumeration<T> e) { this.e = e; getNext(); }

	private void getNext() {
		while(true) {
			if(!e.hasMoreElements()) {
				current = null;
				return;
			}			
			trace("getting unfiltered object");
			current = e.nextElement();
			if(current == null)
				trace("underlying enumeration yielded null element");
			T filterResult = filter(current);
			if (filterResult != null) {
				current = filterResult;
				return;
			}
		}
	}
		
    public T nextElement() throws NoSuchElementException {
	try {
	    T obj = current;
	    getNext();
	    return obj;
	} catch (Exception e) {
	    throw new NoSuchElementException();
	}
    }

    /**
     * Exhaustion is signalled by a null current, so a null element can never be yielded.
     */
    public boolean hasMoreElements() {
	if(current != null)
	    return true;
	else
	    return false;
    }
    // Filter out unwanted elements; subclass override this method.
    // Returns null if queried object is unwanted, else the element to yield.
    //
    public abstract T filter(T obj);
}
