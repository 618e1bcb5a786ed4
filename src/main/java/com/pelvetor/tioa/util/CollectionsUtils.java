/*
 * Converts enumerations by draining them into an ArrayList through Collections.list, so each
 * method consumes the given enumeration and works on a snapshot.
 */
package com.pelvetor.tioa.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/** Conversions between enumerations, iterators and lists. */
public class CollectionsUtils {
    public static Iterator enumToIter(Enumeration e) {
	return enumerationToList(e).iterator();
    }

    public static List enumerationToList(Enumeration e) {
	return Collections.list(e);
    }

    /**
     * Sorts the copy with the comparator; a null comparator falls back to the elements' natural
     * order.
     */
    public static Enumeration sort(Enumeration e, Comparator c) {
	List l = enumerationToList(e);
	Collections.sort(l, c);
	return Collections.enumeration(l);
    }

    public static String makeString(Enumeration e) {
	return enumerationToList(e).toString();
    }
}
