package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.Automaton;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.SimulationRelation;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.ndr.NDRSimulationRelation;

/**
 * A simulation relation with its proof entries, as PairedShell checks it.
 */
public class SimSimulationRelation extends NDRSimulationRelation {

	/**
	 * kind, impl, spec and pred are handed to the superclass unchanged.
	 */
	public SimSimulationRelation(int kind, Automaton impl, Automaton spec, Term pred) {
		super(kind, impl, spec, pred);
	}

	public SimSimulationRelation(SimulationRelation obj, ILInstanceFactory f) throws ILException {
		super(obj, f);
	}

	/** The state variables of the proof, or null without a proof body. */
	public StateTable getProofStates() {
		// Returns the field itself, so changes to the table show in this relation.
		return proofStates;
	}
}
