/*
 * Boolean values held as two canonical instances, TRUE and FALSE, which every factory and operator
 * here returns through lit. The constructor refuses to run once the matching constant exists, and
 * readResolve swaps deserialized copies for the constants, so code can test results against these
 * two objects. Persistence writes the text true or false, and reads anything but true as false.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The "boolean" datatype percept.
 */
public class BoolSort extends ADT implements Serializable
{
	private static final BoolSort FALSE = new BoolSort(false);
	private static final BoolSort TRUE = new BoolSort(true);
	
	private static IOACategory cat = IOACategory.getInstance(BoolSort.class.getName());
	
	private boolean value;
	
	public static BoolSort False()
	{ return FALSE; }
	
	public static BoolSort True()
	{ return TRUE; }
	
	/**
	 * Accepts any object: anything not equal to FALSE, a non-BoolSort included, yields FALSE.
	 */
	public static BoolSort not (Object op)
	{ return lit(op.equals(FALSE)); }
	
	public static BoolSort and (BoolSort op1, BoolSort op2)
	{ return lit(op1.equals(TRUE) && op2.equals(TRUE)); }
	
	public static BoolSort or (BoolSort op1, BoolSort op2)
	{ return lit(op1.equals(TRUE) || op2.equals(TRUE)); }
	
	public static BoolSort implies (BoolSort op1, BoolSort op2)
	{ return lit(op1.equals(FALSE) || op2.equals(TRUE)); }
	
	public static BoolSort iff (BoolSort op1, BoolSort op2)
	{ return lit(op1.equals(op2)); }
	
	public static BoolSort lit(boolean b)
	{ return b ? True() : False(); }
		
	/**
	 * A parameterized sort gets true as its default value.
	 */
	public static ADT construct (Parameterization p)
	{ return True(); }
	
	private BoolSort (boolean value)
	{
		this.value = value;
		
		// During static initialization FALSE is built first while both constants are null, then
		// TRUE while it is still null; any later construction throws.
		if ((value && TRUE != null) || (!value && FALSE != null))
			throw new Error("Attempt to reinitialize canonical BoolSort.");
	}
	
	// Required methods
	
	public String toString()
	{ return value ? "true" : "false"; }

	public boolean booleanValue()
	{ return value; }
	
	private Object readResolve() throws ObjectStreamException
	{ return this.value ? TRUE : FALSE; }
	
	// Persistence
	
	public SValue toSValue ()
	{ 
		SValue rep = new SString(value + "");
		return toSValue(rep); 
	}
	
	/**
	 * Only the exact string true maps to True. Example: TRUE or 1 gives False.
	 */
	public static ADT construct (SValue svalue)
	{ return svalue.toString().equals("true") ? BoolSort.True() : BoolSort.False(); }
	
	protected Set getElementsImpl() throws NotEnumerableException
	{
		Set result = new HashSet();
		result.add(TRUE);
		result.add(FALSE);
		return result;
	}
	
	public boolean isEnumerable()
	{ return true; }
}
