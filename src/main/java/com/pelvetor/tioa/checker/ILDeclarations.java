package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.util.sortAlgorithms;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 ILDeclarations iterates over the in-scope declarations of a symbol
 table in sorted order.

 It should be constructed from a symbol table and a starting scope. 
 Then it will return only those objects declared at or above the scope
 of the starting scope.
**/


public
class
ILDeclarations <I, T extends Comparable>
    implements Enumeration<T>
{
    /**
     * Builds the whole sorted list here, so later changes to the table are not seen by this
     * enumeration.
     */
    public
    ILDeclarations (Hashtable<stKey,Vector<T>> symbolTable, 
		    Scope startingScope)
    {
	this.startingScope = startingScope;
	
	Vector<T> v = new Vector<T>();
	Enumeration<stKey> symbolTableKeys = symbolTable.keys();
	while (symbolTableKeys.hasMoreElements()) {
	    stKey key = symbolTableKeys.nextElement();
	    // Only the root scope and scopes that startingScope contains contribute; a value listed
	    // under several keys appears once per key.
	    if (shouldIncludeFromScope(key.scope)) {
		Enumeration<T> values = symbolTable.get(key).elements();
		while (values.hasMoreElements()) {
		    v.addElement(values.nextElement());
		}
	    }
	}
	// Hashtable key order is unspecified, so sorting gives a fixed iteration order.
	sortAlgorithms.quicksort(v);
	ilDeclarations = v.elements();	 
    }
    
    protected Scope startingScope;
    
    protected boolean
    shouldIncludeFromScope (Scope s)
    {
	if (s.equals(Scope.root()) || startingScope.contains(s))
	    return true;
	
	return false;
    }
    
    public T nextElement()
    {
	return ilDeclarations.nextElement();
    }
    
    public boolean hasMoreElements()
    {
	return ilDeclarations.hasMoreElements();
    }
    
    protected Enumeration<T> ilDeclarations;
}
