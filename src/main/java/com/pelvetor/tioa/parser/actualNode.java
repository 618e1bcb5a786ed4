/*
 * Wraps one actual parameter's term and takes the term's location and scope. Its abstract form is
 * the term's abstract form itself, with no wrapper.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.actual;

/**
 * An actual parameter of a vocabulary or automaton reference.
 */
public class actualNode extends Node implements Abstractifiable<actual> {
    private termNode term;

    public termNode term() { return term; }

    public actualNode(termNode t) {
	term = t;
	locs(t);
    }

    public actual makeAbstract() { return term.makeAbstract(); }

    public void setScope(Scope s) {
	super.setScope(s);
	term.setScope(s);
    }
}
