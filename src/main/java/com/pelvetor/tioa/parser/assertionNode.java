/*
 * Holds either an invariant or a simulation. kind records which constructor ran, and only the
 * matching field is set.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;

/**
 * An assertion unit: an invariant (kind 1) or a simulation (kind 2).
 */
public class assertionNode extends Node {
    private int kind;
    private invariantNode invar;
    private simulationNode simul;

    public int kind() { return kind; }
    public invariantNode invar() { return invar; }
    public simulationNode simul() { return simul; }

    public assertionNode(invariantNode i) {
	kind = 1;
	invar = i;
	locs(i);
    }

    public assertionNode(simulationNode s) {
	kind = 2;
	simul = s;
	locs(s);
    }

    public void setScope(Scope s) {
	super.setScope(s);
	// Any kind other than 1 is handled as a simulation, since only the two constructors set kind.
	if (kind == 1) invar.setScope(s);
	else simul.setScope(s);
    }
}
