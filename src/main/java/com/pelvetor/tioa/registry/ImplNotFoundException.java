package com.pelvetor.tioa.registry;

/**
 * exception class to throw when a lookup fails.
 */

public class ImplNotFoundException extends RegistryException {
    /**
     * Thrown when neither an instantiated implementation nor a constructor matches.
     */
    public ImplNotFoundException(String s) {
        super(s);
    }
    public ImplNotFoundException(String s,Exception e) {
	super(s,e);
    }
}
