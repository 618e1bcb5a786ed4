package com.pelvetor.tioa.util;

import java.util.Comparator;

/** Orders objects by their text. */
public class ToStringComparator implements Comparator {
    public int compare(Object a, Object b) {
	// Nulls compare as the text "null".
	return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
