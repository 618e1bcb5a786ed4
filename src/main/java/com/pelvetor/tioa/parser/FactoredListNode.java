package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.util.Factorable;

import java.util.Vector;

/**
 * A list built from factors; each element carries the note of its factor, such as the kind token
 * of a group of actions.
 */
public class FactoredListNode<T,N> extends ListNode<T> {

    /**
     * Kept parallel to v: note.elementAt(n) belongs to v.elementAt(n), so both must grow together.
     */
    protected Vector<N> note = new Vector<N>();

    public N note(int n) { return note.elementAt(n); }

    /**
     * Adds the elements of factor, each with note; only the first starts a new factor.
     */
    @SuppressWarnings("unchecked")
    protected void addFactor(ListNode<N> factor, N note) {
	// An empty factor adds nothing, not even its note. Unlike add, this leaves the location
	// unchanged.
	for (int n = 0; n < factor.size(); n++) {
	    // Elements must implement Factorable, or the cast below fails.
	    T elem = (T) factor.elementAt(n);
	    ((Factorable) elem).newFactor(n == 0);
	    v.addElement(elem);
	    this.note.addElement(note);
	}
    }
}
