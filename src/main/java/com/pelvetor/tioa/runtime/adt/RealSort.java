/*
 * Each operator reads the double value field of its operands and returns a new RealSort built by
 * lit, so no operand is ever changed; construct gives 0 as the default, or parses a Double or a
 * textual SValue.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;

/**
 * Real numbers held as a double. The operators take Number, so Int, Nat and AugmentedReal
 * operands mix freely and the result is always a Real.
 */
public class RealSort extends Number implements Serializable {

	RealSort(double value) {
		this.value = value;
	}

	public static RealSort lit(double value) {
		return new RealSort(value);
	}
	public static ADT construct(Parameterization p) {
		return new RealSort(0);
	}
	public static ADT construct(Double d) {
		return new RealSort(d.doubleValue());
	}
	public static ADT construct(SValue svalue) {
		// The SValue is parsed from its text form with Double.valueOf, which throws
		// NumberFormatException when that text is not a number.
		return new RealSort(Double.valueOf(svalue.toString()).doubleValue());
	}

	public static RealSort abs(Number n) {
		return lit(Math.abs(n.value));
	}
	public static RealSort neg(Number n) {
		return lit(-n.value);
	}
	public static RealSort add(Number n1, Number n2) {
		return lit(n1.value+n2.value);
	}
	public static RealSort sub(Number n1, Number n2) {
		return lit(n1.value-n2.value);
	}
	public static RealSort mul(Number n1, Number n2) {
		return lit(n1.value*n2.value);
	}
	public static RealSort div(Number n1, Number n2) {
		// Since -0.0 == 0 holds for doubles, a negative zero divisor is rejected here as well.
		if (n2.value==0) {
			throw new RepException("RealSort: Can't divide by zero.");
		}
		return lit(n1.value/n2.value);
	}
	public static RealSort min(Number n1, Number n2) {
		return lit(Math.min(n1.value, n2.value));
	}
	public static RealSort max(Number n1, Number n2) {
		return lit(Math.max(n1.value, n2.value));
	}
	/**
	 * Math.pow of a negative base and a fractional exponent gives NaN, e.g. power(-8, 0.5).
	 */
	public static RealSort power(Number n1, Number n2) {
		return lit(Math.pow(n1.value, n2.value));
	}
}
