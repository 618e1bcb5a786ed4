package com.pelvetor.tioa.util.sexp;

/**
 * This is an error that is thrown if a certain value in an SList did not match
 * the required type value.
 */
public class SValueException extends SExpException {

    private static final long serialVersionUID = 3617569397112124981L;
	public final String desired;
	public final String given;
	public final SValue svalue;
	public SValueException() {
		super();
		// Without details, desired and given are empty and svalue is null.
		this.desired = "";
		this.given = "";
		this.svalue = null;
	}
    public SValueException(String message) {
		super(message);
		this.desired = "";
		this.given = "";
		this.svalue = null;
    }
	public SValueException(String desired, String given, SValue svalue) {
		// The message calls svalue.toString(), so a null svalue throws NullPointerException here.
		super(svalue.toString() + " required a " + desired + " but was given a " + given);
		this.desired = desired;
		this.given = given;
		this.svalue = svalue;
	}
}
