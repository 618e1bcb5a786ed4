/*
 * Parse node for a yield statement wrapping one term, abstracted into an ndryield that is built
 * once and cached.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.ndryield;
import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.notions.Scope;

public class detYieldNode extends Node {
    private termNode term;
    private ndryield theNDRyield;

    public termNode term() { return term; }

    public void set(termNode t) {
	locs(t);
	term = t;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	term.setScope(s);
    }

    public statement makeAbstract() {
	// The term is abstracted only on the first call.
	if (theNDRyield == null)
	    theNDRyield = new ndryield(term.makeAbstract());
	return theNDRyield;
    }
}
