package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicILElement;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * Base of the proof entries of a simulation relation in the simulator, so that the instance
 * factories can copy them.
 */
public class SimProofEntry extends BasicILElement {

	protected SimProofEntry() {
	}

	/**
	 * Nothing is taken from obj, because a proof entry holds no fields here.
	 */
	protected SimProofEntry(SimProofEntry obj, ILInstanceFactory f) throws ILException {
	}

	protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
		return ((SimILInstanceFactory) f).instanceProofEntry(this);
	}

	/**
	 * Every proof entry prints as the same one-element list.
	 */
	public SValue toSValue() {
		return SExp.makeSList(SExp.makeSValue("proof_entry"));
	}

	/**
	 * Surgery leaves the entry unchanged and returns this same instance.
	 */
	protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
		return this;
	}
}
