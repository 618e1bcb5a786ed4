/*
 * Compiles a yield statement into an executable whose product carries the value of its term,
 * evaluated as an r-value when the step runs. copy duplicates the term and update retargets it to
 * another automaton. internalMakeInstance asks the simulator's instance factory for its own node.
 */
package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.ndr.NDRYield;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.exec.ThrowerExecutable;
import com.pelvetor.tioa.simulator.exec.YieldProduct;
import com.pelvetor.tioa.simulator.nodes.SimILInstanceFactory;

/**
 * Yields the value of its term to the choice whose program runs it.
 */
public class SimNDRYield extends NDRYield implements Compilable, Copyable {

	public SimNDRYield(Term term) {
		super(term);
	}

	public SimNDRYield(SimNDRYield that, ILInstanceFactory f) throws ILException {
		super(that, f);
	}

	public Executable compile(Executable after) {
		return new ThrowerExecutable(after) {
			public ExecProduct computeProduct(ExecControl c) throws SimException {
				// The term is evaluated when the step executes, not at compile time, so it sees
				// the state reached by the steps before it.
				return new YieldProduct(((Evaluable) term).evaluate(c, false));
			}
		};
	}

	public Copyable copy() {
		return new SimNDRYield((Term) ((Copyable) term).copy());
	}

	public void update(SimPrimitiveAutomaton aut) {
		((Copyable) term).update(aut);
	}

	protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
		return ((SimILInstanceFactory) f).instanceNDRYield(this);
	}

	protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
		// Surgery swaps in the factory's instance of the term and keeps this node.
		term = (Term) f.makeInstance(term);
		return this;
	}
}
