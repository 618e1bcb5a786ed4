package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.loop;
import com.pelvetor.tioa.notions.Scope;

/**
 * for v in s do ... od, or for v where p do ... od.
 */
public class loopNode extends Node {
    private variableNode var;
    private boolean inSet;
    private termNode term;
    private programNode prog;

    public variableNode var() { return var; }
    /** True for "in" (term is a set), false for "where" (term is a predicate). */
    public boolean inSet() { return inSet; }
    public termNode term() { return term; }
    public programNode program() { return prog; }

    public loopNode set(ltoken f, variableNode v, ltoken inOrWhere, termNode t,
			ListNode<statementNode> p, ltoken od) {
	locs(f, od);
	var = v;
	// Any token code other than 28 is read as where.
	inSet = inOrWhere.sym == 28;
	term = t;
	// An empty body gives a programNode whose location stays the default.
	prog = new programNode(p.toArray(new statementNode[p.size()]));
	return this;
    }

    void putInSchedule() { prog.putInSchedule(); }

    public loop makeAbstract() {
	return new loop(var.makeAbstract(), term.makeAbstract(), prog.makeAbstract());
    }

    /**
     * The loop variable lives in its own vars-only subscope with the term and the body.
     */
    public void setScope(Scope s) {
	// A new subscope on each call keeps the loop variable out of the enclosing scope.
	s = s.makeSubscope(Scope.varsOnly, "loop");
	super.setScope(s);
	var.setScope(s);
	term.setScope(s);
	prog.setScope(s);
    }
}
