/*
 * Base for numeric sorts: it stores one double and derives ordering, equality, hashing and text
 * from it. The static comparisons wrap compareTo results as BoolSort. Instances of different
 * subclasses that hold the same value compare and test as equal.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SNumber;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A number backed by a double value.
 */
public class Number extends ComparableADT {

	public static double POS_INFTY = Double.POSITIVE_INFINITY;

	protected double value;

	public Number() {
	} // do nothing

	public double value() {
		return value;
	}

	public int compareTo(Object o) {
		Number c = (Number) o;
		// A comparison involving NaN falls through to 1, because both < and == are false.
		if (value < c.value)
			return -1;
		else if (value == c.value)
			return 0;
		else
			return 1;
	}

	/** Predicates */
	public static BoolSort lt(Number n1, Number n2) {
		return BoolSort.lit(n1.compareTo(n2) < 0);
	}

	public static BoolSort lte(Number n1, Number n2) {
		return BoolSort.lit(n1.compareTo(n2) <= 0);
	}

	public static BoolSort gt(Number n1, Number n2) {
		return BoolSort.lit(n1.compareTo(n2) > 0);
	}

	public static BoolSort gte(Number n1, Number n2) {
		return BoolSort.lit(n1.compareTo(n2) >= 0);
	}

	public SValue toSValue() {
		// The S-expression number uses the same text as toString, for example 3.0 for three.
		SValue rep = new SNumber("" + value);
		return toSValue(rep);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Number)) {
			return false;
		}
		if (compareTo((Number) o) == 0) {
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return "" + value;
	}

	public int hashCode() {
		// Hashes the double through Double, matching the value-based equals.
		return (new Double(value)).hashCode();
	}
}
