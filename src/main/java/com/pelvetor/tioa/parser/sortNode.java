/*
 * Parse-tree node for a sort. A simple sort is named by an id token, while a compound sort uses a
 * sortConstructorNode applied to subsort nodes. Nodes are built from tokens, strings or abstract
 * sorts, and each path recomputes the cached hash that equals checks first. setDeclaration links a
 * node to its declaration and fixes the abstract sort that makeAbstract returns and compareTo
 * needs. The static helpers test a subsort relation that only simple sorts can satisfy by id.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.checker.Declarable;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.prettyprinter;

import java.util.Iterator;
import java.util.Vector;

/** Tree representation of a sort */

public class sortNode extends sortDclNode 
implements Prettyprintable, Comparable<sortNode>, Declarable<sortNode>, Abstractifiable<sort>
{
	private ltoken id;
	/** @return sort constant id */
	public ltoken id() {
		// The id belongs only to a sort without subsorts, so asking a compound sort for it is an
		// internal error.
		if (subsorts.length > 0) throw new InternalError("sortNode.id");
		return id;
	}
	
	private sortConstructorNode constructor;

	/** @return sort constructor */
	public sortConstructorNode constructor() {
		assert subsorts.length > 0; return constructor;
	}

	private sortNode[] subsorts;
	/** @return number of subsorts */
	public int nSubsorts() { return subsorts.length; }

	/** @return i<sup>th</sup> subsorts of this sort */
	public sortNode subsort(int n) { return subsorts[n]; }

	private boolean restricted = false;
	public boolean restricted() { return restricted; }
	public sortNode restrict() { restricted = true; return this; }
	
	private sortNode declaration;
	/** @return declaration of this sort (possibly this sort itself) */
	public sortNode declaration() { return declaration; }

	public boolean isDeclaration() {
		if (this == declaration) return true;
		else return false;
	}
	
	/**
	 * This stays null until setDeclaration runs or the node is built from an abstract sort, so
	 * makeAbstract returns null before then.
	 */
	private sort theSort;
	public sort makeAbstract() { return theSort; }

	// Constructors -----------------------------------------------------------
	
	public sortNode() {}
	
	public sortNode(ltoken t) {
		set(t);
		setScope(t.scope());
	}
	
	public sortNode(ltoken t, Scope sc) {
		id = t; subsorts = new sortNode[0];
		setScope(sc);
		computeHash();
	}

	public sortNode(String s, Scope sc) {
		id = new ltoken(s, sc); subsorts = new sortNode[0];
		setScope(sc);
		computeHash();
	}
	
	public sortNode(String s, sortNode[] v, Scope sc) {
		// An empty subsort array makes a simple sort with an id; otherwise a constructor with
		// arity v.length is made from the same name.
		if (v.length == 0)
			{ id = new ltoken(s, sc); }
		else
			{ constructor = new sortConstructorNode(s, v.length, sc); }
		subsorts = v;
		setScope(sc);
		computeHash();
	}
	
	public sortNode(ltoken t, sortNode[] v) {
		this(t.toString(), v, t.scope());
	}
	
	public sortNode(sortConstructorNode c, sortNode[] v) {
		constructor = c;
		subsorts = v;
		// Only this node's own scope is set, and the constructor and subsorts keep the scopes they
		// already have.
		super.setScope(c.scope());
		computeHash();
	}
	
	public sortNode changeConstructor(sortConstructorNode con) {
		return new sortNode(con, subsorts);
	}

	/** Creates a node from an abstract sort and associates the two. */
	public sortNode(sort s, Scope sc) {
		// The node tree mirrors the abstract sort recursively and keeps s as its abstract sort, so
		// a later setDeclaration(null) leaves it unchanged.
		if (s.nSubsorts() == 0)
			{ id = new ltoken(-1, s.id(), sc); }
		else
			{ constructor = new sortConstructorNode(s.constructor().id(), s.nSubsorts(), sc); }
		subsorts = new sortNode[s.nSubsorts()];
		for (int i = 0; i < s.nSubsorts(); i++)
			subsorts[i] = new sortNode(s.subsort(i), sc);
		theSort = s;
		computeHash();
		setScope(sc);
	}
	
	public sortNode changeId(String s) {
		return new sortNode(s, subsorts, this.scope());
	}
	
	public void set(ltoken t) {
		id = t; subsorts = new sortNode[0];
		locs(id);
		computeHash();
	}
	
	public sortNode set(ltoken c, ListNode<sortNode> list) {
		// The constructor's arity is the list size, and the location spans c through the list.
		constructor = new sortConstructorNode(c, list.size());
		subsorts = list.toArray(new sortNode[list.size()]);
		locs(c,list);
		computeHash();
		return this;
	}
	
	public void set(ltoken c, ListNode<sortNode> list, ltoken b) {
		constructor = new sortConstructorNode(c, list.size());
		subsorts = list.toArray(new sortNode[list.size()]);
		// The location ends at the closing token b instead of at the list.
		locs(c, b);
		computeHash();
	}
	
	/**
	 * Structure is copied by reference, sharing the subsorts array, while this node's declaration
	 * and abstract sort are left as they were.
	 */
	public void copy(sortNode sn) {
		id = sn.id;
		constructor = sn.constructor;
		subsorts = sn.subsorts;
		restricted = sn.restricted;
		locs(sn);
		computeHash();
	}
	
	public void setScope(Scope s) {
		super.setScope(s);
		if (id != null) id.setScope(s); 
		else constructor.setScope(s);
		for (int n = 0; n < subsorts.length; n++)
			subsorts[n].setScope(s);
	}
	
	// Complex sort operations ----------------------------------------------------
	
	/** Is sort a type? */
	public boolean isType() {
		if (subsorts.length > 0) return false;
		// token kind 51 is the type sort keyword
		if (id.sym == 51) {
			return true;
		} else if (id.sym == -1 && id.toString().equals(sort.typeSort)) {
			return true;
		} else return false;
	}
	
	// Equality and comparison ------------------------------------------------
	
	public boolean equals(Object obj) {
		if (obj instanceof sortNode) {
			return equals((sortNode) obj);
		} else if (obj instanceof sort) {
			return equals((sort) obj);
		} else return false;
	}

	public boolean equals(sortNode sn) {
        // A differing hash rejects the match before the element-wise checks, so both nodes need a
        // current hash.
        if (sn == null || hashVal != sn.hashVal || subsorts.length != sn.subsorts.length) return false;
        if (id != null && !id.equals(sn.id)) return false;
        if (constructor != null && !constructor.equals(sn.constructor)) return false;
        for (int i = 0; i < subsorts.length; i++) {
        	if (!subsorts[i].equals(sn.subsorts[i])) return false;
        }
        return true;
	}
	
	public boolean equals(sort s) {
		if (s == null || subsorts.length != s.nSubsorts()) return false;
		// When s is simple, and the subsort counts already match, only the id text decides.
		if (s.isSimple()) return id.toString().equals(s.id());
		if (constructor == null || !constructor.equals(s.constructor())) return false;
		for (int i = 0; i < subsorts.length; i++) {
			if (!subsorts[i].equals(s.subsort(i))) return false;
		}
		return true;
	}

	public boolean canDeclare(sortNode sn) {
		return equals(sn);
	}
	/**
	 * Keep a hashed version of our value for fast lookup. This must
	 * be updated if the value of the sort changes!
	 */
	private int hashVal;
	public int hashCode() {
		return hashVal;
	}

	/** Set the declaration of this sort. */
	public void setDeclaration(sortNode dec) {
		assert declaration == null;
		// Without a separate declaration, the node declares itself and builds its abstract sort
		// from its own parts. This needs each subsort's abstract sort to exist already, so
		// subsorts must be declared before any sort that uses them.
		if (dec == null) {
			declaration = this;
			if (theSort == null) {
				// Special case: unannotated polymorphic sorts (e.g., MyPoly[S1,S2])
				int n = subsorts.length;
				if (n != 0) {
					sort[] s = new sort[n];
					for (int i = 0; i < n; i++) {
						s[i] = subsorts[i].theSort;
						assert s[i] != null;
					}
					theSort = new sort(constructor.makeAbstract(), s);
				}
				else
					theSort = new sort(id.toString());
			}
		} else {
			// Otherwise the node adopts the declaration's abstract sort, which must already exist,
			// and any sort it already had must equal that one.
			assert dec.theSort != null;
			declaration = dec;
			if (theSort == null) 
				theSort = dec.theSort;
			else
				assert theSort.equals(dec.theSort);
		}
	}
	
	private void computeHash() {
		// The hash starts from the id's hash, or the constructor's for a compound sort. Each
		// subsort is then folded in as 17 times the running value XOR the subsort's hash; a
		// running value 2 and one subsort hashing 5 give 34 ^ 5 = 39.
		hashVal = (id == null) ? constructor.hashCode() : id.hashCode();
		for (int i = 0; i < subsorts.length; i++)
			hashVal = 17 * hashVal ^ subsorts[i].hashCode();
	}
	
	// Printing -------------------------------------------------------------------

	public prettyprinter print(prettyprinter pp) {
		pp.fill();
		if (id == null)
			pp.print(constructor);
		else
			pp.put(id.toString());
		// Subsorts print after the name as a bracketed, comma-separated list.
		if (subsorts.length > 0)
			pp.fill(1).put("[").list(subsorts, ",").put("]").end();
		return pp.end();
	}
	
	public int compareTo(sortNode s) {
		// Only declaration nodes can be ordered, because the order uses their abstract sorts; ties
		// go to scope, and any other pair is an internal error.
		if (isDeclaration() && s.isDeclaration()) {
			int result = this.theSort.compareTo(s.theSort);
			return (result == 0) ? this.scope().compareTo(s.scope()) : result;
		}
		else throw new InternalError("sortNode.compareTo");
	}

    public String toString() {
        String asString;
        // Without an abstract sort, the text is built from the parts, so a constructor Map with
        // subsorts printing as Int and Bool gives Map[Int,Bool].
        if (theSort == null) {
            asString = ((id == null) ? constructor.id() : id).toString();
            if (subsorts != null && subsorts.length != 0) {
                for (int i = 0; i < subsorts.length; i++) 
                    asString += ((i == 0) ? "[" : ",")+subsorts[i].toString();
                asString += "]";
            }
        } else {
            asString = theSort.toString();
        }
        return asString;
    }
	
	// Subsort relation ------------------------------------------------------------
	/** @return -2 if the sorts are not comparable, else the id comparison */
	public static int compare(sortNode s1, sortNode s2) {
		// Any compound sort makes the pair incomparable and yields -2; otherwise the result is the
		// id comparison from sort.compareIds.
		if (s1.nSubsorts() > 0 || s2.nSubsorts() > 0) return -2;
		else return sort.compareIds(s1.id().toString(), s2.id().toString());
	}
	
	public static boolean isSubsort(sortNode s1, sortNode s2) {
		int c = compare(s1, s2);
		// Incomparable sorts count as subsorts only when they are equal, and comparable ones count
		// when the id comparison gives -1 or 0.
		if ((c == -2 && s1.equals(s2)) || c == -1 || c == 0) 
			return true;
		else return false;
	}
	
	public boolean subsortIn(Vector<sortNode> vec) {
		// Returns true as soon as some element of vec is a subsort of this sort; an empty vector
		// gives false.
		Iterator<sortNode> i = vec.iterator();
		while (true) {
			if (!i.hasNext()) return false;
			if (isSubsort(i.next(), this)) return true;
		}
	}

}
