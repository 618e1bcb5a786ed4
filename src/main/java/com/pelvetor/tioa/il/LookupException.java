package com.pelvetor.tioa.il;

/**
 * ILException for an id that is not declared; kind names the table searched and may be null.
 */
public class LookupException extends ILException {
	private static final long serialVersionUID = 3180934122791457104L;

	private String target;

	public LookupException(String id, String kind) {
		// With a null kind the message reads "undeclared id: " followed by the id.
		super("undeclared " + (kind == null ? "id" : kind) + ": " + id);
		target = id;
	}

	/**
	 * The id that was looked up.
	 */
	public String target() {
		return target;
	}
}
