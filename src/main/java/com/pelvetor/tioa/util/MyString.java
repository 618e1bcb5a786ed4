package com.pelvetor.tioa.util;

// MyString wraps a string to support prettyprinting

class MyString implements Iprintable, Prettyprintable {
	private String s;
	public MyString(String x) { s = x; }
	public iprinter print(iprinter ip) { return ip.put(s); }
	/**
	 * A blank follows for the prettyprinter only, since iprinter inserts its own separators.
	 */
	public prettyprinter print(prettyprinter pp) { return pp.put(s).blank(); }
}
