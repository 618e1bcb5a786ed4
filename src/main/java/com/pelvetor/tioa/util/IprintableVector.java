package com.pelvetor.tioa.util;

// iprintable vector is a vector of iprintable objects

public interface IprintableVector {
	/**
	 * With size 0, iprinter.list prints nothing and plist prints "()".
	 */
	public int size();
	public iprinter list(iprinter ip);
}
