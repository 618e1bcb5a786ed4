package com.pelvetor.tioa.util;

/** Text forms of arrays for messages. */
public class ArrayUtil {
    /**
     * Elements are joined by ", " inside brackets, so {1, null} gives "[1, null]". A null array
     * throws.
     */
    public static String makeString(Object[] a) {
	StringBuffer b = new StringBuffer("[");
	for (int i = 0; i < a.length; i++)
	    b.append(i > 0 ? ", " : "").append(a[i]);
	return b.append("]").toString();
    }

    /** The classes of the arguments, or the classes themselves, as an argument list. */
    public static String makeArgString(Object[] a) {
	StringBuffer b = new StringBuffer("(");
	for (int i = 0; i < a.length; i++) {
	    Object o = a[i];
	    // For example, {"a", String.class, null} gives "(java.lang.String, java.lang.String,
	    // null)".
	    String name = o == null ? "null"
		: ((o instanceof Class) ? (Class) o : o.getClass()).getName();
	    b.append(i > 0 ? ", " : "").append(name);
	}
	return b.append(")").toString();
    }
}
