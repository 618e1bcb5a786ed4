/*
 * Represents natural numbers as a Number whose constructor checks that the double value is
 * non-negative, whole and not infinite. Each arithmetic operation works on the raw doubles of its
 * Number arguments and passes the result back through lit. A result outside the naturals therefore
 * throws RepException instead of producing a value.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class NatSort extends Number implements Serializable {
	
	private static final long serialVersionUID = -2023619242183759012L;
	
	public static Entity construct() {
		// Both parameterless factories return the value 3.
		return new NatSort(3.0);
	}
	public static ADT construct(Parameterization p) {
		return new NatSort(3.0);
	}
	
	protected NatSort(double value) {
		// The value is stored before the checks run, but a failing check throws, so the caller
		// never receives the object.
		this.value = value;
		if (value < 0) {
			throw new RepException("Can't make a NatSort with value < 0:"+value);
		} else if ((int)value != value) {
			throw new RepException("Can't make an IntSort with decimals:"+value);
		} else if (value == POS_INFTY) {
			throw new RepException("Can't make a NatSort with value = /infty");
		}
	}

	public static NatSort lit(double value) {
		return new NatSort(value);
	}
	public static Entity construct(int value) {
		return new NatSort(value);
	}

	public static IntSort toInt(Number n) {
		return IntSort.lit(n.value);
	}
	public static NatSort abs(Number n) {
		return lit(Math.abs(n.value));
	}
	public static NatSort pred(Number n) {
		// pred(0) computes -1, which the constructor rejects.
		return lit(n.value-1);
	}
	public static NatSort succ(Number n) {
		return lit(n.value+1);
	}
	public static NatSort add(Number n1, Number n2) {
		return lit(n1.value+n2.value);
	}
	public static NatSort sub(Number n1, Number n2) {
		// A result below zero, such as 2 minus 5, throws instead of being clamped.
		return lit(n1.value-n2.value);
	}
	public static NatSort mul(Number n1, Number n2) {
		return lit(n1.value*n2.value);
	}
    public static NatSort power(Number n1, Number n2) {
        // A fractional result such as power(2, 0.5) fails the whole-number check.
        return lit(Math.pow(n1.value, n2.value));
    }
	public static NatSort intdiv(Number n1, Number n2) {
		if (n2.value==0) {
			throw new RepException("NatSort: Can't divide by zero.");
		}
		// Both operands are truncated to int before dividing, so 7 divided by 2 gives 3; the zero
		// test runs first because int division by zero throws ArithmeticException.
		return lit(((int)n1.value)/((int)n2.value));
	}
	public static NatSort mod(Number n1, Number n2) {
		if (n2.value==0) {
			throw new RepException("NatSort: Can't mod by zero.");
		}
		// The remainder is taken on the doubles, so 7 mod 3 gives 1.
		return lit(n1.value%n2.value);
	}
	public static NatSort min(Number n1, Number n2) {
		return lit(Math.min(n1.value, n2.value));
	}
	public static NatSort max(Number n1, Number n2) {
		return lit(Math.max(n1.value, n2.value));
	}

	public static ADT construct(SValue svalue) {
		return new NatSort(Double.valueOf(svalue.toString()).doubleValue());
	}
	public static ADT construct(Double d) {
		// intValue truncates the double, so 2.7 becomes 2.
		return new NatSort(d.intValue());
	}
	
	
	public static int MAX_LOOK = 100;
	
	protected Set getElementsImpl() throws NotEnumerableException {
	    Set result = new HashSet();
	    // Enumeration stops after the first MAX_LOOK naturals, which is 0 through 99 by default,
	    // because the type itself has no upper bound.
	    for(int i = 0; i < MAX_LOOK; i++) {
	    	result.add(lit(i));
	    }
	    return result;
	}
}
