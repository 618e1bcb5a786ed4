package com.pelvetor.tioa.il;

/**
 * ILException for parse errors; the message notes that no line number is known.
 */
public class ILParseException extends ILException {
	private static final long serialVersionUID = -4644389805096191134L;

	/**
	 * The suffix is always appended, so messages never end in a real line number.
	 */
	public ILParseException(String msg) {
		super(msg + " (no line number)"); //$NON-NLS-1$
	}

	/**
	 * Same suffix as above, with the causing exception kept as piggyback.
	 */
	public ILParseException(String msg, Exception piggyback) {
		super(msg + " (no line number)", piggyback); //$NON-NLS-1$
	}
}
