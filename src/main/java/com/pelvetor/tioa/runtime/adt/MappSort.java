package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Iterator;

/**
 * A Map whose values are ordered, which adds minValue: the least value bound in the map.
 */
public class MappSort extends MapSort {

    public static ADT construct(Parameterization p) {
	return empty();
    }

    public static MapSort empty() {
	// Overridden so that construct and fill build a MappSort rather than a plain MapSort.
	return new MappSort();
    }

    public static Object minValue(MappSort m) {
	if (m.map.isEmpty()) {
	    throw new RepException("Attempt to take minValue() of empty MappSort");
	}
	Iterator i = m.map.values().iterator();
	// Every value must be a ComparableADT. On ties, the first one met is kept.
	ComparableADT min = (ComparableADT) i.next();
	while (i.hasNext()) {
	    ComparableADT v = (ComparableADT) i.next();
	    if (v.compareTo(min) < 0) min = v;
	}
	return min;
    }

    public static ADT construct(SValue svalue) {
	return fill(empty(), svalue);
    }
}
