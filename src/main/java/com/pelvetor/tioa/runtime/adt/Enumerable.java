package com.pelvetor.tioa.runtime.adt;

import java.util.Iterator;

/**
 * This interface should be implemented by any ADT from which the domain
 * can be enumerated.
 * 
 *
 */
public interface Enumerable 
{
	/**
	 * Returns an Iterator over the domain of the ADT.
	 * @return an Iterator over the domain of the ADT.
	 */
	public Iterator iterator(); 

}
