package com.pelvetor.tioa.util;

import java.util.Vector;

/** Sorting of vectors in place. */
public class sortAlgorithms {

	/** Sorts v in place in ascending order of compareTo. */
	public static <T extends Comparable> void quicksort(Vector<T> v) {
		quicksort(v, 0, v.size() - 1);
	}

	private static <T extends Comparable> void quicksort(Vector<T> v, int lo, int hi) {
		// Empty and one-element ranges are done; for an empty vector hi is -1.
		if (lo >= hi) return;
		T pivot = v.elementAt((lo + hi) / 2);
		int i = lo, j = hi;
		// The pivot value stops both inner scans, so they stay within lo and hi.
		while (i <= j) {
			while (v.elementAt(i).compareTo(pivot) < 0) i++;
			while (v.elementAt(j).compareTo(pivot) > 0) j--;
			if (i <= j) {
				T t = v.elementAt(i);
				v.setElementAt(v.elementAt(j), i++);
				v.setElementAt(t, j--);
			}
		}
		// After the loop j < i, so the two halves do not overlap.
		quicksort(v, lo, j);
		quicksort(v, i, hi);
	}
}
