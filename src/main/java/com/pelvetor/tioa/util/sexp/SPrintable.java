package com.pelvetor.tioa.util.sexp;

/**
 *  This interface should be implemented by Any object that needs to be
 *represented in S-expressions.
 */
public interface SPrintable {

    /**
     * This method should return an SValue which truly represents the object
     * that it represents.
     */
    SValue toSValue();
	
}
