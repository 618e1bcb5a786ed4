package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.BasicState;
import com.pelvetor.tioa.il.nodes.Value;
import com.pelvetor.tioa.il.nodes.Variable;

/**
 * A state variable with its initial value; the initial value can be replaced, as
 * PairedSpecChoice does for the choices of a specification automaton.
 */
public class SimState extends BasicState {

	public SimState(Variable var, Value value) {
		super(var, value);
	}

	public SimState(Variable var, Value value, String autName) {
		super(var, value, autName);
	}

	public void setValue(Value value) {
		// The given Value is stored as it is. It is not copied, so the caller and this state share
		// it.
		this.value = value;
	}
}
