/*
 * Whole numbers held in the double value field, checked on every construction. Each operation
 * computes with doubles and builds its result through lit, so the check applies to results as
 * well. A result with a fraction, or one beyond the int range, throws RepException.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Integers held as a whole, finite double. A sibling of NatSort: the operators take Number, so
 * any mix of Int and Nat operands reaches the same method.
 */
public class IntSort extends Number implements Serializable {

	IntSort(double value) {
		this.value = value;
		// Rejects 2.5, which casts to 2, and 3e9, which the cast clamps to Integer.MAX_VALUE; NaN
		// casts to 0 and fails too.
		if ((int)value != value) {
			throw new RepException("Can't make an IntSort with decimals:"+value);
		}
	}

	public static IntSort lit(double value) {
		return new IntSort(value);
	}
	public static ADT construct(Parameterization p) {
		return new IntSort(0);
	}
	public static ADT construct(Double d) {
		return new IntSort(d.doubleValue());
	}
	public static ADT construct(SValue svalue) {
		return new IntSort(Double.valueOf(svalue.toString()).doubleValue());
	}

	public static IntSort neg(Number n) {
		return lit(-n.value);
	}
	public static IntSort floor(Number n) {
		return lit(Math.floor(n.value));
	}
	public static IntSort abs(Number n) {
		return lit(Math.abs(n.value));
	}
	public static IntSort pred(Number n) {
		return lit(n.value-1);
	}
	public static IntSort succ(Number n) {
		return lit(n.value+1);
	}
	public static IntSort add(Number n1, Number n2) {
		return lit(n1.value+n2.value);
	}
	public static IntSort sub(Number n1, Number n2) {
		return lit(n1.value-n2.value);
	}
	public static IntSort mul(Number n1, Number n2) {
		return lit(n1.value*n2.value);
	}
	public static IntSort max(Number n1, Number n2) {
		return lit(Math.max(n1.value, n2.value));
	}
	public static IntSort min(Number n1, Number n2) {
		return lit(Math.min(n1.value, n2.value));
	}
	public static IntSort intdiv(Number n1, Number n2) {
		if (n2.value==0) {
			throw new RepException("IntSort: Can't divide by zero.");
		}
		// Both operands are cast to int and Java division truncates toward zero: -7 by 2 gives -3.
		return lit(((int)n1.value)/((int)n2.value));
	}
	public static IntSort mod(Number n1, Number n2) {
		if (n2.value==0) {
			throw new RepException("IntSort: Can't mod by zero.");
		}
		// Double % keeps the dividend's sign: -7 mod 3 gives -1, not 2.
		return lit(n1.value%n2.value);
	}

	/**
	 * Enumerated as NatSort is: the values 0 to NatSort.MAX_LOOK-1.
	 */
	protected Set getElementsImpl() throws NotEnumerableException {
		Set result = new HashSet();
		// Only 0 to MAX_LOOK-1; negative values are never listed.
		for (int i = 0; i < NatSort.MAX_LOOK; i++) {
			result.add(lit(i));
		}
		return result;
	}
}
