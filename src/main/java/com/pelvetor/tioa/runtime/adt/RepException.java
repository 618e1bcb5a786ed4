package com.pelvetor.tioa.runtime.adt;

/**
 * Thrown when an operation would make a value its sort cannot represent, such as a negative Nat or
 * the head of an empty sequence. Unchecked, so the static operators need not declare it.
 */
public class RepException extends RuntimeException
{
	/**
	 * There is no constructor taking a cause, so callers such as Parameterization put the cause in
	 * the message.
	 */
	public RepException() { super(); }

	public RepException(String s) { super(s); }
}
