package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.BasicAction;
import com.pelvetor.tioa.il.nodes.Term;

import java.util.Vector;

/**
 * An action of a simulated automaton.
 */
public class SimAction extends BasicAction {

	public SimAction(String id, int type, String name, Vector formals, Term where) {
		super(id, type, name, formals, where);
	}

	/** An action declared without parameters has no formals list in the IL; it has none here. */
	public Vector<Term> getFormals() {
		// Each call with null formals returns a new empty vector, so anything added to it is not
		// kept.
		return formals == null ? new Vector<Term>() : formals;
	}
}
