/*
 * Enumerates the declarations stored under each symbol-table key whose scope contains the include
 * scope and, when an exclude scope is given, does not contain it. findNext reads one key's vector
 * at a time and drains it before moving to the next key; next, decs and tab come from
 * enumDeclarations.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.Scope;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class
allDeclarations <I,T>
extends enumDeclarations <I,T>
{
    public allDeclarations (Hashtable<stKey,Vector<T>> tab, Scope include)
    {
	this(tab, include, null);
    } 
    
    public allDeclarations (Hashtable<stKey,Vector<T>> tab, Scope include, Scope exclude)
    {
	super(tab);
	this.include = include;
	this.exclude = exclude;
	keys = tab.keys();
    }

    private Scope include;
    private Scope exclude;
    private Enumeration<stKey> keys;

    protected void
    findNext()
    {
	while (next == null) { 
	    // Skips keys that fail the scope test or map to null until a usable vector is found.
	    while (decs == null && keys.hasMoreElements()) {
		stKey k = keys.nextElement();
		if ((k.scope.contains(include)) &&
		    !(exclude != null && k.scope.contains(exclude))) {
		    Vector<T> v = tab.get(k);
		    if (v != null) decs = v.elements();
		}
	    } 
	    
	    // No keys remain, so next stays null and the enumeration is exhausted.
	    if (decs == null) return;
	    
	    if (decs.hasMoreElements()) {
		next = decs.nextElement();
	    } 
	    
	    else decs = null;
	}
    } 
}
