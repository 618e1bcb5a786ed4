/*
 * Supplies the random choices of a simulation: uniform reals, integers, naturals and booleans,
 * drawn from one static generator that MsetSort.chooseRandom also uses. Overloads for mixed
 * IntSort, NatSort and RealSort bounds convert both ends to RealSort or IntSort. They then
 * delegate to a single implementation for each result type. setSeed replaces the generator so that
 * later draws repeat, and the class has no S-expression form in either direction.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Random;

public class NonDet extends ADT {

	/**
	 * Package-visible, so other sorts in this package draw from the same sequence.
	 */
	static Random rnd = new Random();

	public static RealSort randomReal(IntSort lower, RealSort upper) {
		return randomReal(new RealSort(lower.value), new RealSort(upper.value));
	}

	public static RealSort randomReal(IntSort lower, IntSort upper) {
		return randomReal(new RealSort(lower.value), new RealSort(upper.value));
	}

	public static RealSort randomReal(RealSort lower, IntSort upper) {
		return randomReal(new RealSort(lower.value), new RealSort(upper.value));
	}

	public static RealSort randomReal(NatSort lower, RealSort upper) {
		return randomReal(new RealSort(lower.value), new RealSort(upper.value));
	}

	public static RealSort randomReal(NatSort lower, NatSort upper) {
		return randomReal(new RealSort(lower.value), new RealSort(upper.value));
	}

	public static RealSort randomReal(RealSort lower, NatSort upper) {
		return randomReal(new RealSort(lower.value), new RealSort(upper.value));
	}

	public static RealSort randomReal(IntSort lower, NatSort upper) {
		return randomReal(new RealSort(lower.value), new RealSort(upper.value));
	}

	public static RealSort randomReal(NatSort lower, IntSort upper) {
		return randomReal(new RealSort(lower.value), new RealSort(upper.value));
	}


	public static RealSort randomReal(RealSort lower, RealSort upper) {
		double up = upper.value;
		double low = lower.value;
		// Equal bounds are allowed and return low; reversed bounds throw.
		if (up < low) {
			throw new IllegalArgumentException("invalid randomNat range");
		}
		// nextDouble lies in [0, 1), so bounds 2 and 4 give values from 2.0 up to, but not
		// including, 4.0.
		return RealSort.lit(low + (rnd.nextDouble() * (up - low)));
	}

	public static NatSort randomNat(NatSort lower, NatSort upper) {
		// Both bounds are truncated to int before the range check.
		int up = (int) upper.value;
		int low = (int) lower.value;
		if (up < low) {
			throw new IllegalArgumentException("invalid randomNat range");
		}
		// Both bounds are inclusive: for 2 and 5, nextInt(4) yields 0 to 3, so the result is 2 to
		// 5.
		return NatSort.lit(low + rnd.nextInt(1 + up - low));
	}

	public static IntSort randomInt(NatSort lower, IntSort upper) {
		return randomInt(new IntSort(lower.value), new IntSort(upper.value));
	}

	public static IntSort randomInt(NatSort lower, NatSort upper) {
		return randomInt(new IntSort(lower.value), new IntSort(upper.value));
	}

	public static IntSort randomInt(IntSort lower, NatSort upper) {
		return randomInt(new IntSort(lower.value), new IntSort(upper.value));
	}

	public static IntSort randomInt(IntSort lower, IntSort upper) {
		int up = (int) upper.value;
		int low = (int) lower.value;
		if (up < low) {
			throw new IllegalArgumentException("invalid randomInt range");
		}
		// Uses the same inclusive scheme as randomNat: for -1 and 1, nextInt(3) gives -1, 0 or 1.
		return IntSort.lit(low + rnd.nextInt(1 + up - low));
	}

	public static BoolSort randomBool() {
		// Each outcome has probability one half.
		return BoolSort.lit(rnd.nextInt(2) == 0);
	}

	public static void setSeed(long seed) {
		// Replaces the shared generator rather than reseeding it, so every later draw, including
		// MsetSort choices, follows the new seed.
		rnd = new Random(seed);
	}

	public SValue toSValue() {
		throw new Error("It doesn't make sense to convert a NonDet to an SValue.");
	}

	public static ADT construct(SValue svalue) {
		throw new Error("It doesn't make sense to convert an SValue to a NonDet.");
	}

}
