package com.pelvetor.tioa.util.sexp;

/** Base of the errors met in reading or taking apart s-expressions. */
public class SExpException extends Exception {
    /**
     * The no-message form; getMessage then returns null.
     */
    public SExpException() {
	super();
    }

    public SExpException(String message) {
	super(message);
    }
}
