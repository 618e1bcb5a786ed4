/*
 * Parse node for a choice block that holds either a statement list or a single yield, abstracted
 * into a yieldprogram that is built once and cached.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.automaton.yieldprogram;
import com.pelvetor.tioa.notions.Scope;

public class detChoiceNode extends Node {
    private statementNode[] prog;
    private detYieldNode yield;
    private yieldprogram theNDRprogram;

    public programNode program() { return new programNode(prog); }
    public detYieldNode yield() { return yield; }

    public void set(ltoken det, ListNode<statementNode> p, ltoken od) {
	locs(det, od);
	prog = p.toArray(new statementNode[p.size()]);
    }

    public void set(detYieldNode y) {
	locs(y);
	yield = y;
	// An empty statement array keeps the setScope loop valid when only a yield is set.
	prog = new statementNode[0];
    }

    public void setScope(Scope s) {
	super.setScope(s);
	for (int n = 0; n < prog.length; n++)
	    prog[n].setScope(s);
	if (yield != null) yield.setScope(s);
    }

    public yieldprogram makeAbstract() {
	// Later calls return the same cached object, so changes made to the node after the first call
	// do not reach the abstract program.
	if (theNDRprogram != null) return theNDRprogram;
	statement[] statements = new statement[1];
	// The yield form fills a one-element array; otherwise the array is replaced by the mapped
	// statements.
	if (yield != null)
	    statements[0] = yield.makeAbstract();
	else
	    statements = Abstractify.map(prog, new statement[prog.length]);
	theNDRprogram = new yieldprogram(statements);
	return theNDRprogram;
    }
}
