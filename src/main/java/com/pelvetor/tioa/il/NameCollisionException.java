package com.pelvetor.tioa.il;

/**
 * ILException for an id that a table already holds.
 */
public class NameCollisionException extends ILException {
	private static final long serialVersionUID = -6342875196507412208L;

	public NameCollisionException(String id) {
		// Only the message holds the id; unlike LookupException, no accessor returns it.
		super("name collision: " + id);
	}
}
