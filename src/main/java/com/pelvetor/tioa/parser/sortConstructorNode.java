/*
 * Node for a sort constructor, the named part with an arity that sortNode applies to argument
 * sorts to form compound sorts. Equality and the cached hash depend only on the name token and the
 * arity. compareTo orders first by the abstract constructor and then by scope.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.checker.Declarable;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.sortConstructor;
import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.prettyprinter;

/**
 * Representation of a sort constructor: the part of a sort
 * that is applied to arguments to create a sort
 */
public class sortConstructorNode extends sortDclNode
implements Declarable<sortConstructorNode>, Abstractifiable<sortConstructor>, Comparable<sortConstructorNode>, Prettyprintable
{
	private ltoken id;
	/** @return sort constructor name */
	public ltoken id() { return id; }
	
	private int arity;
	/** @return sort constructor arity */
	public int arity() { return arity; }
	
	private sortConstructorNode declaration;
	/** @return declaration of this sort (possibly this sort itself) */
	public sortConstructorNode declaration() { return declaration; }
	
	public sortConstructor makeAbstract() {
		return new sortConstructor(id.toString(), arity);
	}
	
	// Constructors -----------------------------------------------------------
	public sortConstructorNode() {}
	
	public sortConstructorNode(String s, int n, Scope sc) {
		// The token is built with kind -1 from plain text; only the token receives sc here, not
		// this node's own scope.
		id = new ltoken(-1, s, sc);
		arity = n;
		// The hash adds 17 per unit of arity to the name's hash, so the same name with arity 2
		// hashes 34 above the name alone; every constructor and set recomputes it after changing
		// id or arity.
		hashVal = id.hashCode() + 17*arity;
	}
	
	public sortConstructorNode(sortConstructor c, Scope sc) {
		id = new ltoken(-1, c.id(), sc);
		arity = c.arity();
		setScope(sc);
		hashVal = id.hashCode() + 17*arity;
	}
	
	public sortConstructorNode(ltoken t, int n) {
		id = t; 
		arity = n; 
		hashVal = id.hashCode() + 17*arity;
	}
	
	public sortConstructorNode(ltoken t, CounterNode c) {
		set(t, c);
	}		
	
	public sortConstructorNode set(ltoken t, CounterNode c) {
		locs(t, c);
		id = t;
		// The arity comes from the counter's value, and the scope comes from the name token.
		arity = c.val();
		hashVal = id.hashCode() + 17*arity;
		setScope(t.scope());
		return this;
	}
	
	// Operations ---------------------------------------------------------------
	public boolean equals(Object obj) {
		if (obj instanceof sortConstructorNode) {
			return equals((sortConstructorNode) obj);
		} else if (obj instanceof sortConstructor) {
			return equals((sortConstructor) obj);
		} else return false;
	}

	public boolean equals(sortConstructorNode sn) {
		return (id.equals(sn.id) && arity == sn.arity);
	}

	public boolean equals(sortConstructor c) {
		return (id.toString().equals(c.id()) && arity == c.arity());
	}

	public boolean canDeclare(sortConstructorNode sn) {
		return equals(sn);
	}
	
	/** Keep a hashed version of our value for fast lookup. */
	private int hashVal;
	public int hashCode() {
		return hashVal;
	}

	/** Set the declaration of this sort. */
	public void setDeclaration(sortConstructorNode dec) {
		assert declaration == null;
		// A null argument makes this node its own declaration; setting it a second time trips the
		// assertion.
		declaration = (dec == null) ? this : dec;
	}
	
	public prettyprinter print(prettyprinter pp) {
		return pp.put(id.toString());
	}
	
	public int compareTo(sortConstructorNode s) {
		int result = this.makeAbstract().compareTo(s.makeAbstract());
		// Ties in the abstract form are broken by scope, so same-named constructors in different
		// scopes do not compare as equal.
		return (result == 0) ? this.scope().compareTo(s.scope()) : result;
	}

	public void setScope(Scope s) {
		super.setScope(s);
		if (id != null) id.setScope(s);
	}
}
