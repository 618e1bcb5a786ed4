package com.pelvetor.tioa.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** A PrintWriter that collects its output in a string. */
public class StringPrintWriter extends PrintWriter {
    private final StringWriter buffer;

    public StringPrintWriter() {
	this(new StringWriter());
    }

    private StringPrintWriter(StringWriter w) {
	super(w);
	// The same writer goes to super and to buffer, so getContents sees everything printed.
	buffer = w;
    }

    public String getContents() {
	// Flushing before reading keeps any pending output from being left out.
	flush();
	return buffer.toString();
    }
}
