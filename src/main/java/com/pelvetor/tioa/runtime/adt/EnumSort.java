/*
 * Enumeration value held as a list of element names plus the index of the current one. From a
 * parameterization, the names are joined with the % delimiter, split back into a list by
 * stringToList, and the start value is looked up by name. succ steps through the list and wraps
 * back to the first element. getElements builds one value per index. Persistence writes the index
 * followed by the names in order.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SNumber;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class EnumSort extends ADT implements Serializable
{	
	/**
	 * Element names must not contain this character, or stringToList splits them into extra
	 * elements; StringTokenizer also drops empty names.
	 */
	public static final String FIELD_DELIMITER = "%";
	
	private List elements;
	private int index;
	
	public static ADT construct (Parameterization p)
	{
		// the enumeration's element names are joined into one delimited string
		
		Object[] inElements = (Object[])p.getShorthandInfo()[0];
		
		String elements = "";
		
		for (int i=0; i<inElements.length;i++)
		{
			elements = elements + (String)inElements[i];
			
			if (i<inElements.length-1)
				elements = elements + FIELD_DELIMITER;
		}
		
		// The first listed name is the starting value.
		return new EnumSort(elements, (String)inElements[0]);
	}

	public static EnumSort construct (String elements, String startValue)
	{ return new EnumSort(elements,startValue); }
	
	public static EnumSort succ (EnumSort enumSort)
	{ return enumSort.succ(); }
	
	protected EnumSort (List l, int n)
	{
		this.elements = l;
		this.index = n;
		
  	// An unknown start name yields -1 from indexOf and ends up here.
  	if (index < 0)
  	{
  		throw new EnumRepException("Trying to create a new EnumSort, but the " +
  				"given value (" + n + ") isn't in the valid range of ", l);
  	}		
	}
	
	protected EnumSort (List l, String s)
	{
		this(l, l.indexOf(s));
    
	} 

	protected EnumSort (String s, String startValue)
	{
		this(stringToList(s),startValue);
	}
	
	private static List stringToList (String s)
	{
		StringTokenizer tk = new StringTokenizer(s, FIELD_DELIMITER);
		Vector v = new Vector();
		
		while (tk.hasMoreTokens())
			v.add(tk.nextToken());
		
		return v;
	}
	
	private EnumSort succ()
	{  
		// Example: with names a, b, c at index 2, index 3 is not below size 3, so the result is a
		// at index 0. The new value shares this list.
		if (this.index + 1 < this.elements.size())
			return new EnumSort(this.elements,this.index+1);
		else
			return new EnumSort(this.elements,0);
	}
	
  public boolean equals( Object obj )
  {
    if (!(obj instanceof EnumSort))
      return false;

    EnumSort other = (EnumSort)obj;

    if (this.elements.size() != other.elements.size())
      return false;

    // Needs the same index and the same names in the same order; the index alone is not enough.
    if (this.index != other.index)
      return false;

    Iterator n = other.elements.iterator();
    for (Iterator e = this.elements.iterator(); e.hasNext();)
    {
      if (!e.next().equals(n.next()))
        return false;
    }
    return true;
  }

  public int hashCode()
  { 
	  // Hashes only the current name, so values that are equal hash alike.
	  return this.elements.get(index).hashCode(); 
  }
  
	public String toString()
	{
		if (elements.size()==0)
			return "(enum: uninitialized)";
		else
			return (String)elements.get(index);
	}
	
	public Iterator iterElements ()
	{ return Collections.unmodifiableCollection(this.elements).iterator(); }

	public boolean contains (String e)
	{ return this.elements.contains(e); }
	
	public String stringValue()
	{ return (String)this.elements.get(this.index); }
  
	// Persistence
  
	public SValue toSValue ()
  {
    SList rep = new SList();  // index, elements

    rep.add(new SNumber(index));
		for (Iterator i = this.elements.iterator(); i.hasNext();)
      rep.add(new SString((String)i.next()));

		return toSValue(rep);
	}

	public static ADT construct (SValue svalue)
	{
		SList rep = (SList)svalue;
    Iterator i = rep.iterator();
		
    // The first entry is the index and the rest are names, matching toSValue.
    int index = ((SNumber)i.next()).intValue();
    List elements = new Vector();
    for (; i.hasNext();)
      elements.add(((SString)i.next()).toString());
		
    return new EnumSort(elements, index);
	}

	public Set getElements()
	{
		// Each result shares this list and differs only in its index.
		Assert.assertTrue(this.elements.size() > 0);
		Set result = new HashSet();
		
		for (int i = 0; i < this.elements.size(); i++)
			result.add(new EnumSort(this.elements, i));
		
		return result;
	}
	public boolean isEnumerable() { return true; }
}
