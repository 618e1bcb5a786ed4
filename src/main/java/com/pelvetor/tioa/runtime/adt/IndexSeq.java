package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The indices of one array or map entry, one per dimension. Equal indices give equal IndexSeqs,
 * so an IndexSeq serves as a Hashtable key.
 */
public class IndexSeq implements Serializable {

    protected Object[] indices;

    public IndexSeq(Object[] indices) {
	// The array is kept, not copied. Changing it later alters equals and hashCode, and loses
	// Hashtable entries keyed by this.
	this.indices = indices;
    }

    /**
     * Rebuilds the indices from the list written by toSValue, one ADT per element.
     */
    public IndexSeq(SValue svalue) {
	SList rep = (SList) svalue;
	indices = new Object[rep.size()];
	Iterator i = rep.iterator();
	for (int n = 0; i.hasNext(); n++) {
	    indices[n] = ADT.construct((SValue) i.next());
	}
    }

    public SValue toSValue() {
	SList rep = new SList();
	for (int i = 0; i < indices.length; i++) {
	    // Every index must be an ADT, or the cast fails.
	    rep.add(((ADT) indices[i]).toSValue());
	}
	return rep;
    }

    public boolean equals(Object o) {
	// Compares element by element in order, so [1, 2] and [2, 1] differ.
	return (o instanceof IndexSeq) && Arrays.equals(indices, ((IndexSeq) o).indices);
    }

    public int hashCode() {
	return Arrays.hashCode(indices);
    }

    public String toString() {
	String result = "[";
	for (int i = 0; i < indices.length; i++) {
	    result += indices[i] + (i < indices.length - 1 ? ", " : "");
	}
	return result + "]";
    }
}
