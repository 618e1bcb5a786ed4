package com.pelvetor.tioa.util;

// Locatable is an object that is assigned a position
// in a source file.

public interface Locatable {
	/**
	 * A location with all coordinates -1 and an empty file name counts as unknown.
	 */
	public location loc();

}
