package com.pelvetor.tioa.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Base of the checked exceptions of the TIOA tools; may carry the exception that caused it. */
public class IOAException extends Exception {
    private final Throwable piggyback;

    public IOAException(String message) {
	this(message, null);
    }

    public IOAException(String message, Throwable piggyback) {
	// The cause also goes to super, so getCause and printed stack traces include it. It may be
	// null.
	super(message, piggyback);
	this.piggyback = piggyback;
    }

    public Throwable getPiggyback() {
	return piggyback;
    }

    public static String getStackTraceAsString(Throwable t) {
	StringWriter s = new StringWriter();
	t.printStackTrace(new PrintWriter(s, true));
	return s.toString();
    }
}
