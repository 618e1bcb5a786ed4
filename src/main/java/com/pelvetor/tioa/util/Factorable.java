package com.pelvetor.tioa.util;

/**
 * Marks list elements that begin a new group. factoring uses this to place breaks when printing.
 */
public interface Factorable {
	void newFactor(boolean b);	// Start a new factor
	boolean newFactor();		// True if this node starts a new factor
}
