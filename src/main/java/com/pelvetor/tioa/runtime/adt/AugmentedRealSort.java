package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;

/**
 * Augmented Real type. 
 *  This class supports an <tt> infty</tt> value in addition to the normal real types.
 */

public class AugmentedRealSort extends Number implements Serializable {  
    private static final long serialVersionUID = 6415766892297046880L;

    /**
     * Construct an instance with a fixed placeholder value.
     */
    public static Entity construct() {
        // The same fixed value is used for both no-argument and parameterized construction; it is
        // not derived from any input.
        return new AugmentedRealSort(3.145);
    }
    public static ADT construct(Parameterization parameterization) {
        return new AugmentedRealSort(3.145);
    }

    /** An augmented real is a double */
    protected AugmentedRealSort(double v){
	value = v;
    }

    /**
     * Return an instance of <tt>AugmentedRealSort</tt> whose value is <tt>v</tt>.
     * @param v the value to represent
     */
    public static AugmentedRealSort lit(double v){
	return new AugmentedRealSort(v);
    }

    public static AugmentedRealSort infty(){
	return new AugmentedRealSort(POS_INFTY);
    }

    public static AugmentedRealSort real2augmented(RealSort r) {
	return new AugmentedRealSort(r.value);
    }

    public static RealSort augmented2real(AugmentedRealSort r) {
        // Only positive infinity is rejected; negative infinity and NaN pass through into
        // RealSort.
        if (r.value == AugmentedRealSort.POS_INFTY) {
	  throw new RuntimeException("Error: Attempted to assign Infinity to a Real variable");
	}
	return new RealSort(r.value);
    }

    /**
     * Constructs an instance from an SValue whose string form is a single number.
     */
    public static ADT construct(com.pelvetor.tioa.util.sexp.SValue sval) {
	// The string form must parse as a Java double literal, otherwise NumberFormatException
	// propagates.
	return new AugmentedRealSort(Double.valueOf(sval.toString()).doubleValue());
    }

    /**
     * Constructs an instance of the AugmentedReal type from a Double object. 
     */
    public static ADT construct(Double i) {
	return new AugmentedRealSort(i.doubleValue());
    }

    /**
     * Returns the absolute value of the Augmented value.
     * @param n the Augmented -- the value
     */
    public static AugmentedRealSort abs(Number n){
	return lit(Math.abs(n.value));
    }
    
    /**
     * Returns the additive inverse of an AugmentedReal.
     * @param n AugmentedRealSort the value 
     */
    public static AugmentedRealSort neg(Number n){
	return lit(-(n.value));
    }

    /**
    *  Returns the predecessor of an AugmentedReal.
    *  @param n AugmentedRealSort the value
    */
    public static AugmentedRealSort pred(Number n){
	// Works on the double value, so pred of infinity stays infinity.
	return lit(n.value - 1.0);
    }

    /**
     *  Returns the successor of an AugmentedReal.
     * @param n AugmentedRealSort the value
     */
    public static AugmentedRealSort succ(Number n){
	return lit(n.value + 1.0);
    } 

    /**
     * Returns the addition of two AugmentedRealSorts
     * @param n AugmentedRealSort, the first value
     * @param m AugmentedRealSort, the second value
     */
    public static AugmentedRealSort add(Number n, Number m){
	return lit(n.value + m.value);
    }

    /**
     * Returns the subtraction of two AugmentedRealSorts
     * @param n AugmentedRealSort, the first value
     * @param m AugmentedRealSort, the second value
     */ 
    public static AugmentedRealSort sub(Number n, Number m){
        return lit(n.value - m.value);
    }


    /**
     * Returns the multiplication of two AugmentedRealSorts
     * @param n AugmentedRealSort, the first value
     * @param m AugmentedRealSort, the second value
     */ 
    public static AugmentedRealSort mul(Number n, Number m){
        return lit(n.value * m.value);
    }


    /**
     * Returns the power of two AugmentedRealSorts
     * @param n AugmentedRealSort, the base
     * @param m AugmentedRealSort, the power
     */ 
    public static AugmentedRealSort power(Number n, Number m){
        return lit(Math.pow(n.value, m.value));
    }

    /**
     * Returns the division of two AugmentedRealSorts
     * @param n AugmentedRealSort, the first value
     * @param m AugmentedRealSort, the second value
     */ 
    public static AugmentedRealSort div(Number n, Number m){
	// Only an exact zero divisor is rejected; the message names IntSort although this is the
	// augmented real type.
	if(m.value == 0.0){
	    throw new RepException("IntSort: Can't divide by zero.");
	}
	return lit(n.value / m.value);
    }


    /**
     * Returns the modulus of two AugmentedRealSorts
     * @param n AugmentedRealSort, the first value
     * @param m AugmentedRealSort, the second value
     */ 
    public static AugmentedRealSort mod(Number n, Number m){
	if(m.value == 0.0){
	    throw new RepException("IntSort: Can't mod by zero.");
	}
	// Java's % on doubles keeps the sign of the dividend, so -7 mod 3 yields -1.0.
	return lit(n.value % m.value);
    }

    /**
     * Returns the min of two AugmentedRealSorts
     * @param n AugmentedRealSort, the first value
     * @param m AugmentedRealSort, the second value
     */ 
    public static AugmentedRealSort min(Number n, Number m){
	return lit(Math.min(n.value, m.value));
    }


    /**
     * Returns the max of two AugmentedRealSorts
     * @param n AugmentedRealSort, the first value
     * @param m AugmentedRealSort, the second value
     */ 
    public static AugmentedRealSort max(Number n, Number m){
	return lit(Math.max(n.value, m.value));
    }
 
}
