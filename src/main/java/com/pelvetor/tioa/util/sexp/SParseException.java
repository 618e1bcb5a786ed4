package com.pelvetor.tioa.util.sexp;

/** Thrown when text does not hold a well-formed s-expression. */
public class SParseException extends SExpException {
    /**
     * The no-message form; getMessage then returns null.
     */
    public SParseException() {
	super();
    }

    public SParseException(String message) {
	super(message);
    }
}
