package com.pelvetor.tioa.util;

// iprintable objects print themselves in a "Lisp-like" syntax
// to an iprinter

public interface Iprintable {
	/**
	 * Returns the printer so that calls can be chained.
	 */
	public iprinter print(iprinter ip);
}
