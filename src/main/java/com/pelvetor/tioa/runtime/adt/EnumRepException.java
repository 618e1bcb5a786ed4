package com.pelvetor.tioa.runtime.adt;

import java.util.List;

/**
 * An exception to be thrown only by EnumSorts that have invalid
 * sets of fields.  These can therefore propagate upwards and be caught in
 * automata code just as any other RepExceptions.
 */
class EnumRepException extends RepException
{
	public EnumRepException() { super(); }
	
	public EnumRepException(String s) { super(s); }
	
	/**
	 * The list's text is appended directly after the message.
	 */
	public EnumRepException(String s, List l)
	{
		this(s + l.toString());
	}
}
