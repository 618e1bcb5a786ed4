package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.Iprintable;
import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Vector;

// A scope is generated from a parent using makeSubscope.  The "kind"
// of a scope is a combination of the bitmasks declared below; a
// subscope inherits the kind bits of its parent.  The root scope has
// kind 0.


public class Scope implements Prettyprintable, Iprintable,
                              	       SPrintable {
    /**
     * Ids come from a class-wide counter that is never reset, so each id is unique and ids rise in
     * creation order; equals, hashCode, toString and compareTo all rely on this.
     */
    private int scopeId;
	private static int nextScopeId = 0;
    
	// The description is for human-readable output.
    private String description;
    public String description() {return description;}
    
    /**
     * The constructor is private and every other scope is made from an existing one, so the first
     * scope built is always the root and always gets id 0.
     */
    private static Scope root = null;  // the root scope for everything
	private Scope parent;
	private Vector<Scope> children;
	
	private int kind;  // See above.
	public static int varsOnly = 1;    // bitmask
	public static int boundVarsOnly = 2;  // bitmask.
	public static int automaticOps = 4;  // bitmask
	public static int automaticVars = 8; // bitmask
    
	// Constructors use the new id.  The first id is 0, reserved for
	// the root.  The root is parentless.
    private Scope(int kind,String d) {
		this.kind = kind;
		description = d;
		scopeId = nextScopeId++;
		children = new Vector<Scope>();
		parent = null;
	}
    
	public static Scope root() {
		if (root == null)
                root = new Scope(0,"root");
		return root;
	}
    
	// Construct a new Scope as a subscope of this.
	
	public Scope makeSubscope(String d) {
		return makeSubscope(0,d);
	}
	
	public Scope makeSubscope(int kind, String d) {
		// Any bit outside the four masks is rejected; for example, kind 16 throws InternalError.
		if (( (~ (varsOnly | automaticOps | automaticVars | boundVarsOnly)) & kind ) != 0)
			throw new InternalError("Scope.makeSubscope");
		// Kind bits are OR-ed with the parent's, so once a scope is varsOnly, every scope below it
		// is too.
		Scope child = new Scope(this.kind | kind,d);
		children.addElement(child);
		child.parent = this;
		return child;
	}
    
	// The root has no parent.
	
	public Scope parent() { return parent;}
    
	public int nChildren() {
		return children.size();
	}
	
	public Scope child(int n) {
		// An index out of range gives null rather than an exception.
		return (0 <= n && children.size() > n) ? children.elementAt(n) : null;
	}
	
	public Scope topAncestor() {
		// The root has no ancestor, so the root itself gives null, not the root.
		if (parent == null)
			return null;
		else {
			Scope result = this;
			while (result.parent != null)
				result = result.parent;
			return result;
		}
	}
	
	// A varsOnly scope declares only variables; its operator
	// declarations belong to an ancestor.  A boundVarsOnly scope
	// is also varsOnly.
	
	public boolean varsOnly() {
		if ((this.kind & (varsOnly | boundVarsOnly)) != 0)
			return true;
		else
			return false;
	}
    
	public boolean boundVarsOnly() {
		if ((this.kind & boundVarsOnly) != 0)
			return true;
		else
			return false;
	}
    
	public boolean automaticVars() {
		if ((this.kind & automaticVars) != 0)
			return true;
		else
			return false;
	}
    
	// The first skips varsOnly ancestors, the second skips only
	// boundVarsOnly ancestors.
	
	public Scope opDeclarationAncestor() {
		Scope s = this;
		// The walk stops at the root, so the result is never null even when every scope on the
		// path is varsOnly.
		while (s.varsOnly() && s.parent != null)
			s = s.parent;
		return s;
	}
	
	public Scope varDeclarationAncestor() {
		Scope s = this;
		while (s.boundVarsOnly() && s.parent != null)
			s = s.parent;
		return s;
	}
	
	// Equality and hashing use only the id, not the description.
	
	public boolean equals(Scope sc) {
		// This overloads equals rather than overriding it, so equals(Object) stays identity-based.
		// Because ids are unique, the two agree. A null argument throws.
		if (this.scopeId == sc.scopeId)
			return true;
		else
			return false;
	}
	
	// Does inclusive scope contain scope represented by the parameter?
	
	public boolean contains(Scope sc) {
		// The walk goes up from sc, so a scope contains itself. A null argument gives false.
		while (sc != null) {
			if (this.equals(sc))
				return true;
			else
				sc = sc.parent;
		}
		return false;
	}
	
	public int hashCode() {
		return scopeId;
	}
	
	public prettyprinter print(prettyprinter pp) {
		return pp.put(this.toString());
	}
	
	public iprinter print(iprinter ip) {
		return toSValue().print(ip);
	}
	
	public SValue toSValue() {
		return SExp.makeSList(SExp.makeSValue("scope"),
                              SExp.makeSValue(this.toString()));
	}
	
	public iprinter printSubscope(iprinter ip) {
		// The root has no parent, so it prints nothing.
		return parent == null ?
        ip : ip.fill().put("subscope")
        .put(this.toString()).put(parent.toString()).end();
	}
	
	public String toString() {
		return String.valueOf(scopeId);
	}
	
	public int compareTo(Scope sc) {
		// Orders scopes by creation order.
		return scopeId < sc.scopeId ? -1 : scopeId == sc.scopeId ? 0 : 1;
	}
}
