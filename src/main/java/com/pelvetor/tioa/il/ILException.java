package com.pelvetor.tioa.il;

import com.pelvetor.tioa.util.IOAException;

/**
 * IOAException signifying an error in the joining or interpretation of IL text.
 */
public class ILException extends IOAException {
	private static final long serialVersionUID = -1227140982380598849L;

	/**
	 * Used when joining or interpreting IL text fails.
	 */
	public ILException(String msg) {
		super(msg);
	}

	/**
	 * The piggyback cause is handed on to IOAException unchanged alongside the message.
	 */
	public ILException(String msg, Throwable piggyback) {
		super(msg, piggyback);
	}
}
