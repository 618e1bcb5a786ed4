/*
 * Keeps an operator's signature as parsed sort nodes and turns it into an abstract signature once
 * every sort node has its abstract sort. Setting the scope reaches each domain sort and the range.
 * Equality and hashing follow the domain order, so the signatures (Int, Bool) -> Bool and (Bool,
 * Int) -> Bool differ.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.signature;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.prettyprinter;

/**
 * The signature of an operator as written: domain sorts and a range sort.
 */
public class signatureNode extends Node implements Prettyprintable {
    private sortNode[] dom;
    private sortNode range;

    public int arity() { return dom.length; }
    public sortNode domain(int n) { return dom[n]; }
    public sortNode range() { return range; }

    public signatureNode(sortNode[] d, sortNode r) {
	dom = d;
	range = r;
	// A constant, with no domain sorts, spans just its range sort.
	locs(d.length > 0 ? d[0] : r, r);
    }

    public signatureNode(sortNode r) { this(new sortNode[0], r); }
    public signatureNode(sortNode d, sortNode r) { this(new sortNode[] {d}, r); }
    public signatureNode(sortNode d1, sortNode d2, sortNode r) { this(new sortNode[] {d1, d2}, r); }

    /**
     * The sorts must have their abstract sorts.
     */
    public signature makeAbstract() {
	sort[] d = new sort[dom.length];
	for (int i = 0; i < dom.length; i++)
	    d[i] = dom[i].makeAbstract();
	// The abstract signature takes the range first, then the domain sorts in order.
	return new signature(range.makeAbstract(), d);
    }

    public void setScope(Scope s) {
	super.setScope(s);
	for (int i = 0; i < dom.length; i++)
	    dom[i].setScope(s);
	range.setScope(s);
    }

    public boolean equals(Object o) {
	if (!(o instanceof signatureNode)) return false;
	signatureNode s = (signatureNode) o;
	if (dom.length != s.dom.length || !range.equals(s.range)) return false;
	for (int i = 0; i < dom.length; i++)
	    if (!dom[i].equals(s.dom[i])) return false;
	return true;
    }

    public int hashCode() {
	int h = range.hashCode();
	for (int i = 0; i < dom.length; i++)
	    h = 17 * h ^ dom[i].hashCode();
	return h;
    }

    public prettyprinter print(prettyprinter pp) {
	pp.fill();
	// A constant prints as "->" and its range alone.
	if (dom.length > 0) pp.list(dom, ",").blank();
	return pp.put("->").blank().print(range).end();
    }
}
