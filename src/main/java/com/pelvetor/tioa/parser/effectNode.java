/*
 * Parse node for an effect, made of a program and an optional ensuring term, both scoped together.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;

public class effectNode extends Node {
    private programNode prog;
    private termNode ensuring;

    public programNode program() { return prog; }
    public termNode ensuring() { return ensuring; }

    public void set(ltoken f, ListNode<statementNode> p) {
	locs(f, p);
	prog = new programNode(p.toArray(new statementNode[p.size()]));
    }

    public void set(ltoken f, ListNode<statementNode> p, termNode t) {
	locs(f, t);
	set(f, p);
	prog = new programNode(p.toArray(new statementNode[p.size()]));
	ensuring = t;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	prog.setScope(s);
	// ensuring stays null when the two-argument set was used, so it is scoped only when present.
	if (ensuring != null) ensuring.setScope(s);
    }
}
