package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.sortTuple;

import java.util.Vector;

/**
 * A sort given by a shorthand: an enumeration (kind 0), a tuple (kind 1) or a union (kind 2).
 */
public class shorthandNode extends Node {
    private int kind;
    private ltoken[] elems = new ltoken[0];
    private fieldNode[] fields = new fieldNode[0];
    private sort theSort;

    public int kind() { return kind; }
    /**
     * An enumeration counts its element tokens; a tuple or union counts its fields.
     */
    public int nElems() { return kind == 0 ? elems.length : fields.length; }
    public ltoken elem(int n) { return elems[n]; }
    public fieldNode field(int n) { return fields[n]; }

    public shorthandNode(ltoken[] e) {
	kind = 0;
	elems = e;
	if (e.length > 0) locs(e[0], e[e.length-1]);
	// As for the fields of a tuple, the elements are already scoped.
	if (e.length > 0) super.setScope(e[0].scope());
    }

    public shorthandNode(Vector<fieldNode> f) {
	kind = 1;
	fields = f.toArray(fields);
	// The fields are already scoped; the operators of the tuple are declared in their scope.
	if (fields.length > 0) super.setScope(fields[0].scope());
    }

    /**
     * An enumeration, tuple or union as written, after its keyword.
     */
    public shorthandNode(ltoken kw, ListNode<?> l) {
	locs(kw, l);
	// Code 20 gives an enumeration, 50 a tuple, and any other keyword code a union.
	kind = kw.sym == 20 ? 0 : kw.sym == 50 ? 1 : 2;
	if (kind == 0) elems = l.toArray(elems);
	else fields = l.toArray(fields);
    }

    /**
     * A tuple that is already abstract, so needs no check.
     */
    public shorthandNode(sortTuple st) {
	kind = 1;
	theSort = st;
	// Marked OK here, so elems and fields stay empty and setScope reaches only this node.
	setStatus(status.OK);
    }

    /** Records the checked sort: a sortEnum, sortTuple or sortUnion. */
    public void abstractify(sort s) { theSort = s; }

    /**
     * This is null until abstractify has run, except for a node built from a sortTuple.
     */
    public sort makeAbstract() { return theSort; }

    public void setScope(Scope s) {
	super.setScope(s);
	for (int i = 0; i < elems.length; i++) elems[i].setScope(s);
	for (int i = 0; i < fields.length; i++) fields[i].setScope(s);
    }
}
