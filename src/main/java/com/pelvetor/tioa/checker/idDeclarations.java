package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.Scope;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Enumerates the declarations of id visible from a scope: those in the scope first, then those in
 * each enclosing scope.
 */
public class idDeclarations <T> extends enumDeclarations <String,T> {

    private String id;
    private Scope sc;

    public idDeclarations(Hashtable<stKey,Vector<T>> tab, String id, Scope sc) {
	super(tab);
	this.id = id;
	this.sc = sc;
    }

    protected void findNext() {
	while (next == null) {
	    // Scopes with no entry, or an empty one, are skipped. sc already points past the scope
	    // whose declarations are being read.
	    while (decs == null && sc != null) {
		Vector<T> v = tab.get(new stKey(id, sc));
		if (v != null) decs = v.elements();
		sc = sc.parent();
	    }
	    // No scope is left, so next stays null.
	    if (decs == null) return;
	    if (decs.hasMoreElements()) next = decs.nextElement();
	    else decs = null;
	}
    }
}
