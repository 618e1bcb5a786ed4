/*
 * Records each element passed to hook in a Vector, so callers can enumerate the recorded elements
 * and clear them between uses.
 */
package com.pelvetor.tioa.il;

import com.pelvetor.tioa.il.nodes.HookILFactory;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This Intermediate Language Factory keeps a list of every newly created element.
 */
class CacheILFactory extends HookILFactory {
	private Vector<ILElement> cache;

	public CacheILFactory(ILFactory fact) {
		super(fact);
		cache = new Vector<ILElement>();
	}

	@Override
	public ILElement hook(ILElement elt) {
		// Kept in arrival order, with repeats stored again.
		cache.addElement(elt);
		// Returned unchanged, so caching only observes.
		return elt;
	}

	public final Enumeration elements() {
		return cache.elements();
	}

	public final void clear() {
		cache.removeAllElements();
	}
}
