/*
 * Wraps a single char as an ordered ADT, comparing, equating and hashing by the char's numeric
 * value and persisting it as a one-character string.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;

/**
 * The "char" datatype percept.
 */

public class CharSort extends ComparableADT implements Serializable
{
	protected char charValue;	
	
	public static CharSort lit (Character c)
	{ return new CharSort(c) ; }
	
	/**
	 * Each lit call builds a new instance; equality is by value, not identity.
	 */
	public static CharSort lit (char c)
	{ return new CharSort(new Character(c)); }
	
	// Required methods

	public static BoolSort lt (CharSort c1, CharSort c2)
	{ return BoolSort.lit(c1.compareTo(c2) < 0); }

	public static BoolSort lte (CharSort c1, CharSort c2)
	{ return BoolSort.lit(c1.compareTo(c2) <= 0); }

	public static BoolSort gt (CharSort c1, CharSort c2)
	{ return BoolSort.lit(c1.compareTo(c2) > 0); }

	public static BoolSort gte (CharSort c1, CharSort c2)
	{ return BoolSort.lit(c1.compareTo(c2) >= 0); }
	
	public int compareTo (Object o)
	{
		CharSort c = (CharSort)o;
		
		// Orders by UTF-16 code unit. Example: 'A' (65) against 'a' (97) returns -1. A
		// non-CharSort argument fails the cast with ClassCastException.
		if (this.charValue < c.charValue)
			return -1;
		else if (this.charValue == c.charValue)
			return 0;
		else 
			return 1;
	}
	
	public boolean equals (Object o)
	{
		// all objects other than CharSorts are automatically not equal
		if (!(o instanceof CharSort))
			return false;
		
		CharSort c = (CharSort)o;
		
		if (this.compareTo(c)==0)
			return true;
		else
			return false;
	}
	
	public String toString()
	{ return this.charValue + ""; }
	
	/**
	 * Uses Character's hash, so equal chars hash alike.
	 */
	public int hashCode()
	{ return new Character(this.charValue).hashCode(); }
	
	public CharSort (Character c)
	{ charValue = c; }
	
	/**
	 * Any parameterization yields the char a.
	 */
	public static ADT construct (Parameterization p)
	{ return new CharSort(new Character('a')); }
	  
	// Persistence
	
	public SValue toSValue ()
	{ 
		SValue rep = new SString(charValue + "");
		return toSValue(rep);
	}
	
	public static ADT construct (SValue svalue)
	{ 
		// Reads only the first character, so the string needs at least one; an empty string throws
		// StringIndexOutOfBoundsException.
		return new CharSort(new Character(svalue.toString().charAt(0))); 
	}	
	
}
