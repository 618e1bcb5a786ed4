/*
 * Assertion helpers that throw Error with the message prefixed by "Assertion failed: " when a
 * condition fails; the null and false checks all delegate to assertTrue.
 */
package com.pelvetor.tioa.util;

public class Assert {

	public static void assertTrue(boolean condition, String message) throws Error {
		if (!condition) {
			throw new Error("Assertion failed: " + message);
		}
	}

	public static void assertTrue(boolean condition) {
		// Without a message the Error text is just the prefix.
		assertTrue(condition, "");
	}

	public static void assertNotNull(Object object) throws Error {
		assertTrue(object != null, "object is null.");
	}

	public static void assertNotNull(Object object, String message) throws Error {
		assertTrue(object != null, message);
	}

	public static void assertNull(Object object, String message) throws Error {
		assertTrue(object == null, message);
	}

	public static void assertFalse(boolean condition, String message) throws Error {
		assertTrue(condition == false, message);
	}
}
