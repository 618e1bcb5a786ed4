/*
 * Pairs an identifier with a scope as a hash key. Equal ids in different scopes give different
 * keys.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.Scope;

/**
 * Symbol table key: an identifier in a scope.
 */
public class stKey {

    public String id;
    public Scope scope;

    public stKey(String id, Scope sc) {
	this.id = id;
	this.scope = sc;
    }

    public boolean equals(Object o) {
	return o instanceof stKey
	    && id.equals(((stKey) o).id) && scope.equals(((stKey) o).scope);
    }

    /**
     * Combines both fields, consistent with equals.
     */
    public int hashCode() { return 31 * id.hashCode() + scope.hashCode(); }
}
