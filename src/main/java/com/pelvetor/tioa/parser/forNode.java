/*
 * Parse node for a list of bound variables with an optional where term, all given the same scope.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;

public class forNode extends Node {
    protected variableNode[] vars;
    private termNode where;

    public int nElems() { return vars.length; }
    public variableNode elem(int n) { return vars[n]; }
    public termNode where() { return where; }

    public forNode() {}

    public forNode(ltoken f, FactoredListNode<variableNode,ltoken> v, termNode t) {
	// The span ends at the where term when there is one, otherwise at the variable list.
	if (t != null)
	    locs(f, t);
	else
	    locs(f, v);
	vars = v.toArray(new variableNode[v.size()]);
	where = t;
    }

    public void set(ltoken f, FactoredListNode<variableNode,ltoken> v) {
	locs(f, v);
	vars = v.toArray(new variableNode[v.size()]);
    }

    public void set(ltoken f, FactoredListNode<variableNode,ltoken> v, termNode t) {
	set(f, v);
	// set first assigns the span and the variables, then loc2 is applied with the where term.
	loc2(t);
	where = t;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	for (int n = 0; n < vars.length; n++)
	    vars[n].setScope(s);
	// where stays null when no term was given, so it is scoped only when present.
	if (where != null) where.setScope(s);
    }
}
