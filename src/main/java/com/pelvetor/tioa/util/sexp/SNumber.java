package com.pelvetor.tioa.util.sexp;

import java.util.regex.Pattern;

/**
 * A numeric atom. It keeps the text it was read from, so that "2" prints as 2, and compares by
 * value.
 */
public class SNumber extends SString {
    /**
     * A decimal with an optional exponent, or a signed Infinity. NaN, hex and type suffixes are
     * rejected before parseDouble can accept them.
     */
    private static final Pattern NUMBER =
	Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?|[-+]?Infinity");

    private final double value;

    public SNumber(String s) {
	super(s);
	if (!NUMBER.matcher(s).matches())
	    throw new NumberFormatException(s);
	value = Double.parseDouble(s);
    }

    public SNumber(int i) {
	this(Integer.toString(i));
    }

    public int intValue() {
	// Truncates toward zero.
	return (int) value;
    }

    public double doubleValue() {
	return value;
    }

    public boolean equals(Object o) {
	// Compares by value, so 2 and 2.0 are equal even though they are written differently.
	return (o instanceof SNumber) && ((SNumber) o).value == value;
    }

    public int hashCode() {
	return Double.hashCode(value);
    }
}
