/*
 * Wraps one parsed statement node, drawn from nine node classes, and records which class it holds
 * in an integer code. Each set overload stores the node, its code and its locations; the typed
 * accessors check the code before casting; makeAbstract dispatches on the code to the wrapped
 * node's own conversion and caches the result. Codes: 1 assignmentNode, 2 loopNode, 3
 * conditionalNode, 4 detYieldNode, 5 detWhileNode, 6 detFireNode, 7 simFireNode, 8 detFollowNode,
 * 9 simFollowNode.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.util.Assert;

public final class statementNode extends Node implements Abstractifiable<statement>
{
    /**
     * Stays 0 until a set method runs. No case in makeAbstract or any accessor matches 0, so
     * before that point they all throw InternalError.
     */
    private int kind;
    private Node what;
    /**
     * Filled by the first successful makeAbstract. No set method clears it, so a later set does
     * not change what makeAbstract returns.
     */
    private statement theStatement;

    public int kind() { return kind; };
    public Node what() { return what; };

    public statement makeAbstract() {
	// The abstract statement is built once and cached.
	if (theStatement != null) return theStatement;
	// Each case goes through the matching checked accessor rather than casting what directly.
	switch (kind) {
	case 1:
	    return theStatement = assign().makeAbstract();
	case 2:
	    return theStatement = loop().makeAbstract();
	case 3:
	    return theStatement = cond().makeAbstract();
	case 4:
	    // The call is qualified with this because current Java rejects an unqualified call to a
	    // method named yield.
	    return theStatement = this.yield().makeAbstract();
	case 5:
	    return theStatement = dwhile().makeAbstract();
	case 6:
	    return theStatement = fire().makeAbstract();
	case 7:
	    return theStatement = simfire().makeAbstract();
	case 8:
	    return theStatement = follow().makeAbstract();
	case 9:
	    return theStatement = simfollow().makeAbstract();
	default:
	    throw new InternalError("statementNode.makeAbstract");
	}
    }

    public void set(assignmentNode n) {
	Assert.assertTrue(n != null);
	what = n;
	kind = 1;
	locs(n);
    }
    public void set(conditionalNode n) {
	Assert.assertTrue(n != null);
	what = n;
	kind = 3;
	locs(n);
    }
    public void set(loopNode n) {
	Assert.assertTrue(n != null);
	what = n;
	kind = 2;
	locs(n);
    }

    public void set(detFireNode n) {
	Assert.assertTrue(n != null);
	what = n;
	kind = 6;
	locs(n);
    }
    public void set(detFollowNode n) {
	Assert.assertTrue(n != null);
	what = n;
	kind = 8;
	locs(n);
    }
    public void set(detWhileNode n) {
	Assert.assertTrue(n != null);
	what = n;
	kind = 5;
	locs(n);
    }
    public void set(detYieldNode n) {
	Assert.assertTrue(n != null);
	what = n;
	kind = 4;
	locs(n);
    }
    public void set(simFireNode n) {
	Assert.assertTrue(n != null);
	what = n;
	kind = 7;
	locs(n);
    }
    public void set(simFollowNode n) {
	Assert.assertTrue(n != null);
	what = n;
	kind = 9;
	locs(n);
    }

    public assignmentNode assign() {
	// This check guards the cast. Asking for the wrong sort throws InternalError naming the
	// accessor, not a ClassCastException.
	if (kind != 1)
	    throw new InternalError("statementNode.assign");
	return (assignmentNode)what;
    }
    public conditionalNode cond() {
	if (kind != 3)
	    throw new InternalError("statementNode.cond");
	return (conditionalNode)what;
    }
    public loopNode loop() {
	if (kind != 2)
	    throw new InternalError("statementNode.loop");
	return (loopNode)what;
    }

    public detFireNode fire() {
	if (kind != 6)
	    throw new InternalError("statementNode.fire");
	return (detFireNode)what;
    }
    public detFollowNode follow() {
	if (kind != 8)
	    throw new InternalError("statementNode.follow");
	return (detFollowNode)what;
    }
    public detWhileNode dwhile() {
	if (kind != 5)
	    throw new InternalError("statementNode.while");
	return (detWhileNode)what;
    }
    public detYieldNode yield() {
	if (kind != 4)
	    throw new InternalError("statementNode.yield");
	return (detYieldNode)what;
    }

    public simFollowNode simfollow() {
	if (kind != 9)
	    throw new InternalError("statementNode.simfollow");
	return (simFollowNode)what;
    }
    public simFireNode simfire() {
	if (kind != 7)
	    throw new InternalError("statementNode.simfire");
	return (simFireNode)what;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	// what must already be set. Before any set call it is null, and this line throws
	// NullPointerException.
	what.setScope(s);
    }
}
