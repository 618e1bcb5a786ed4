/*
 * Builds atoms and lists of s-expressions and checks the type of an element taken apart, throwing
 * SValueException with the expected kind, the kind found and the element as an atom.
 */
package com.pelvetor.tioa.util.sexp;

/** Static helpers that build s-expressions and take them apart. */
public class SExp {
    /** An atom for s; text in double quotes stands for the string inside them. */
    public static SValue makeSValue(String s) {
	// Strips one pair of surrounding quotes, so "\"ab\"" becomes ab; a lone quote character stays
	// as it is, since both ends must be distinct characters.
	if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
	    s = s.substring(1, s.length() - 1);
	return new SString(s);
    }

    public static SValue makeSValue(int i) {
	return new SNumber(i);
    }

    public static SValue makeSValue(boolean b) {
	return new SString(b ? "true" : "false");
    }

    public static SList makeSList(SValue... elements) {
	return new SList(elements);
    }

    public static SList getSList(Object o) throws SValueException {
	if (o instanceof SList) return (SList) o;
	throw new SValueException("list", kind(o), asSValue(o));
    }

    public static String getString(Object o) throws SValueException {
	if (o instanceof SString) return o.toString();
	throw new SValueException("string", kind(o), asSValue(o));
    }

    static String kind(Object o) {
	if (o instanceof SNumber) return "number";
	if (o instanceof SString) return "string";
	if (o instanceof SList) return "list";
	return o == null ? "nothing" : o.getClass().getName();
    }

    static SValue asSValue(Object o) {
	return (o instanceof SValue) ? (SValue) o : new SString(String.valueOf(o));
    }
}
