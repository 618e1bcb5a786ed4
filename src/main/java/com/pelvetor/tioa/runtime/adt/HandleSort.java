package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;

/**
 * A handle: an opaque name by which a schedule refers to a component. The default handle has the
 * empty name.
 */
public class HandleSort extends ADT implements Serializable
{
	protected String name;

	public HandleSort(String name)
	{ this.name = name; }

	/**
	 * The default handle. Each call gives a new instance, and all of them are equal by name.
	 */
	public static ADT construct(Parameterization p)
	{ return new HandleSort(""); }

	/**
	 * Handles are equal exactly when their names are, so hashCode also uses the name.
	 */
	public boolean equals(Object o)
	{ return (o instanceof HandleSort) && name.equals(((HandleSort)o).name); }

	public int hashCode()
	{ return name.hashCode(); }

	public String toString()
	{ return name; }

	public SValue toSValue()
	{ return toSValue(new SString(name)); }

	public static ADT construct(SValue svalue)
	{ return new HandleSort(svalue.toString()); }
}
