package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;

/**
 * Implementation of String Sort.
 *
 * This is implemented atop String.
 *
 */
public class StringSort extends ComparableADT implements Serializable {
    
	/**
	 * The actual String contained in the StringSort
	 */
    protected String string;
	
    /** 
     * ExtClass Generator for empty StringSort
     * 
     * @return the empty string, "".
     */
    public static StringSort empty() {
		return new StringSort();
    }

    /** Primitive operations on StringSort */
	
	// append c to the end of s,
	// so the representation of 'n' goes from e.g. "hello" to "hello7" with append(s,c)
    public static StringSort append(StringSort s, CharSort c) {
		return s.append(c);
    }
	
	// prepend c to front of s, e.g. "hello" to "Yhello" with prepend(c,s)
    public static StringSort prepend(CharSort c, StringSort s) {
		return s.prepend(c);
    }
	
	// catenate s1 and s2, e.g. "hello" with ", there" to "hello, there"
    public static StringSort catenate(StringSort s1, StringSort s2) {
		return s1.catenate(s2);
    }
	
	// e.g. 'h' in "hello" is true
    public static BoolSort in(CharSort c, StringSort s)   {
		return s.in(c);
    }
	
	// head (always 1st character, if any) of ADT (either String or List)
    public static CharSort head(StringSort s) {
		return s.head();
    }
	
	// tail of ADT, e.g. "ello" from "hello"
    public static StringSort tail(StringSort s) {
		return s.tail();
    }
	
	// take last (always last character, if any, of ADT)
    public static CharSort last(StringSort s)   {
		return s.last();
    }
	
    // all except last, e.g. "hell" from "hello"
    public static StringSort init(StringSort s) {
		return s.init();
    }
	
    // len of sequence (String or List)
    public static IntSort len(StringSort s)    {
		return s.len();
    }
	
    // index of sequence (String or List)
    public static CharSort index(StringSort s,IntSort i)	{
		return s.index(i);
    }
	
    // Relations
	
    // Is s1 < s2 (in dictionary order)
    public static BoolSort lt(StringSort s1, StringSort s2) {
		return s1.lt(s2);
    }
	
    // Is s1 <= s2 (in dictionary order)
    public static BoolSort lte(StringSort s1, StringSort s2) {
		return s1.lte(s2);
    }
	
    // Is s1 > s2 (in dictionary order)
    public static BoolSort gt(StringSort s1, StringSort s2) {
		return s1.gt(s2);
    }
	
    // is s1 >= s2 (in dictionary order)
    public static BoolSort gte(StringSort s1, StringSort s2) {
		return s1.gte(s2);
    }
	
    /**
     * Empty Constructor
     *
     * constructs the empty string ""
     *
     */
    public StringSort()	{
		string = "";
    }
	
    /**
     * Public Constructor,
     *  
     * a given string literal, including the empty String
     * an entire string, e.g. "hello!", is taken as the "quanta" of this data type
     *
     * @param s the string literal
     *
     */
    public StringSort(String s){
		// s must not be null, because every operation dereferences string.
		string = s;
    }
			
    /**
     * builds a StringSort with empty-string's value = ""
     */
    public static ADT construct(Parameterization p) {
		return empty();
    }	

    public String toString() {
		return string;
    }

    // return True if c occurs somewhere in the String
    public BoolSort in(CharSort c) {
		// Searches for c.toString() as a substring of the string.
		return BoolSort.lit(string.indexOf(c.toString())!=-1);
    }

    // return number of characters in the String
    public IntSort len() {
		return IntSort.lit(string.length());
    }

    // return the character associated with the index into the string
    // note: index is 0 based, e.g. "hello".index(1) = 'e'
	
    public CharSort index(IntSort i)	{
		// Valid indices are 0..length-1: for "hello", 0 to 4 are accepted and 5 throws. For "",
		// length-1 is -1, so every non-negative index reaches the final throw.
		if ((int) i.value < 0)	// can't take a negative index
			throw new RepException("Index given to StringSort was less than 0");
		else if ((int) i.value <= string.length()-1)	// ok, index isn't too long either, inside the boundaries
			return new CharSort(new Character(string.charAt((int) i.value)));
		else							// this else case also covers index attempts on the empty string ""
			throw new RepException("Can't take index "+i+" because the String isn't that long.");
    }

    /**
     * Compares UTF-16 code units, so uppercase sorts before lowercase: "Zebra" is less than
     * "apple" because 'Z' is 90 and 'a' is 97. An argument that is not a StringSort throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
		// cast
		StringSort s = (StringSort) o;
		// compare
		return string.compareTo(s.string);
    }
	
    // return true if this String is  less than the String parameter
    public BoolSort lt(StringSort s) {
		return BoolSort.lit(this.compareTo(s) <0);
    }
	
    // return true if this String is less than or equal to the String parameter
    public BoolSort lte(StringSort s) {
		return BoolSort.lit(this.compareTo(s) <=0);
    }
	
    // return true if this String is greater than the String parameter
    public BoolSort gt(StringSort s) {
		return BoolSort.lit(this.compareTo(s) >0);
    }
	
    // return true if this String is greater than or equal to the String parameter
    public BoolSort gte(StringSort s) {
		return BoolSort.lit(this.compareTo(s) >=0);
    }
	

	
    public boolean equals(Object o) {
		// type check
		if (!(o instanceof StringSort))
			return false;
		StringSort s = (StringSort) o;
		// structure
		return string.equals(s.string);
    }

    /**
     * Uses the same field as equals, so equal StringSorts hash equally.
     */
    public int hashCode() {
		return string.hashCode();
    }
		
    /**
     * Boolean test
     *
     * @return boolean true if the state of the StringSort is the empty String
     */
    public boolean isEmpty() {
		if (string.length() == 0)	
			return true;
		else
			return false;
    }

    /**
     * append CharSort c to the StringSort's string
     *
     * @param c a CharSort thats string literal one wishes to append to the current StringSort's
     *
     * @return new StringSort containing a given string literal, following the
     * use of append, with logic values identical
     */

    public StringSort append(CharSort c) {
		// Strings are immutable, so each operation returns a new StringSort and the receiver keeps
		// its value.
		return new StringSort(string + c.toString());
    }

    /**
     * prepend CharSort c to the StringSort's string
     *
     * @param c a CharSort thats string literal one wishes to prepend to the current StringSort's
     *
     * @return new StringSort containing a given string literal, following the
     * use of prepend, with logic values identical
     */

    public StringSort prepend(CharSort c) {
		return new StringSort(c.toString() + string);
    }

    /**
     * catenate StringSorts s and the StringSort's string
     *
     * @param s a StringSort thats string one wants to catenate together with the current's string
     *
     * @return new StringSort containing a concatenation of the current and s's string
     */

    public StringSort catenate(StringSort s) {
		return new StringSort(string + s.string);
    }	

    /**
     * return the first CharSort in StringSort's string, if not empty
     *
     * @return the first character of the string
     */

    public CharSort head() {
		// The empty case is rejected first, since charAt(0) would otherwise throw
		// StringIndexOutOfBoundsException rather than RepException.
		if (! isEmpty()) 
			return CharSort.lit(new Character(string.charAt(0)));
		else
			throw new RepException("Attempt to take head() of empty StringSort");
    }

    /**
     * return the last CharSort in StringSort's string, if not empty
     *
     * @return the last character of the string
     */

    public CharSort last() {
		// For "hello", length-1 is 4, giving 'o'.
		if (! isEmpty()) 
			return CharSort.lit(new Character(string.charAt(string.length()-1)));
		else
			throw new RepException("Attempt to take last() of empty StringSort");
    }	

    /**
     * return a new StringSort with the tail() of its string
     *
     * @return new StringSort containing a given string literal, after the
     * use of tail, with logic values identical
     */

    public StringSort tail() {
		// On a one-character string, substring(1, length) yields "", so the tail of "a" is the
		// empty string.
		if (! isEmpty())
			return new StringSort(string.substring(1,string.length()));
		else
			throw new RepException("Attempt to take tail() of empty StringSort");

    }

    /**
     * return a new StringSort with the init() of its string's
     *
     * @return new StringSort containing a given string literal, after the
     * use of init, with logic values identical.  The new StringSort
     * has length len()-1
     */

    public StringSort init() {
		// For "hello" this keeps indices 0..3, giving "hell"; "a" gives "".
		if (! isEmpty()) 
			return new StringSort(string.substring(0,string.length()-1));
		else
			throw new RepException("Attempt to take init() of empty StringSort");
    }

	public SValue toSValue() {
		SValue rep = new SString(string);
		return toSValue(rep);
	}

	public static ADT construct(SValue svalue) {
		// Reads the text back through toString(), the counterpart of wrapping the string in an
		// SString in toSValue.
		return new StringSort(svalue.toString());
	}
}
