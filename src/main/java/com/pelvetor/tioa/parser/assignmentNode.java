/*
 * Holds an assignment's left side and its right-hand value, which is a term or a choose, and maps
 * both into an abstract assignment.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.assignment;
import com.pelvetor.tioa.notions.Scope;

/**
 * lhs := rhs, where rhs is a term or a choose.
 */
public class assignmentNode extends Node implements Abstractifiable<assignment> {
    private termNode lhs;
    private valueNode rhs;
    private boolean inSchedule = false;

    public termNode lhs() { return lhs; }
    public valueNode rhs() { return rhs; }
    public boolean isInSchedule() { return inSchedule; }
    /**
     * Package-private, so only parser classes such as programNode can set the flag, and nothing
     * here clears it.
     */
    void putInSchedule() { inSchedule = true; }

    public assignmentNode set(termNode l, ltoken assign, valueNode r) {
	// The location spans from the left side to the right side. The assign token is accepted but
	// not kept.
	locs(l, r);
	lhs = l;
	rhs = r;
	return this;
    }

    public assignment makeAbstract() {
	return new assignment(lhs.makeAbstract(), rhs.makeAbstract());
    }

    public void setScope(Scope s) {
	super.setScope(s);
	lhs.setScope(s);
	rhs.setScope(s);
    }
}
