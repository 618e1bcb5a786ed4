/*
 * Holds a parsed quantifier, whether universal and which variable it binds; equality and hashing
 * compare both parts, and setting the scope passes it on to the variable.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;

/**
 * \A v or \E v; the sort of v may be absent.
 */
public class quantifierNode extends Node {
    private boolean universal;
    private variableNode var;

    public boolean universal() { return universal; }
    public variableNode var() { return var; }

    public quantifierNode(ltoken q, variableNode v) {
	locs(q, v);
	// Universal only when the quantifier token's symbol is 99; any other symbol makes it
	// existential.
	universal = q.sym == 99;
	var = v;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	var.setScope(s);
    }

    public boolean equals(Object o) {
	return o instanceof quantifierNode
	    && universal == ((quantifierNode) o).universal && var.equals(((quantifierNode) o).var);
    }

    public int hashCode() { return (universal ? 1 : 2) * var.hashCode(); }
}
