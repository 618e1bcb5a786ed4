/*
 * Turns a paired fire step of a proof entry into an executable: compile wraps the step in a
 * ThrowerExecutable chained to the next executable, and each time it runs it evaluates the
 * substitution terms and the actuals against the current ExecControl and hands them, with the
 * transition, to a PairedFireProduct.
 */
package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.ndr.NDRPairedFire;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.exec.PairedFireProduct;
import com.pelvetor.tioa.simulator.exec.ThrowerExecutable;
import com.pelvetor.tioa.simulator.nodes.SimILInstanceFactory;
import com.pelvetor.tioa.simulator.nodes.SimTransition;

import java.util.Hashtable;
import java.util.Vector;

/**
 * In a proof entry, fires a transition of the specification automaton with the values of its
 * actuals, its choose variables set to the values of the substitution terms.
 */
public class SimPairedFire extends NDRPairedFire implements Compilable {

	public SimPairedFire(Transition trans, Vector actuals, Vector substVars, Vector substTerms) {
		super(trans, actuals, substVars, substTerms);
	}

	public SimPairedFire(SimPairedFire that, ILInstanceFactory f) throws ILException {
		super(that, f);
	}

	public Executable compile(Executable after) {
		return new ThrowerExecutable(after) {
			public ExecProduct computeProduct(ExecControl c) throws SimException {
				Hashtable substs = new Hashtable();
				// Variables and terms are paired by index, so the term vector must be at least as
				// long as the variable vector; a variable listed twice keeps its last value, and
				// Hashtable rejects a null evaluated value.
				for (int i = 0; i < getSubstVars().size(); i++) {
					substs.put(getSubstVars().elementAt(i),
							   ((Evaluable) getSubstTerms().elementAt(i)).evaluate(c, false));
				}
				return new PairedFireProduct(c, (SimTransition) getTrans(),
											 c.evalVector(getActuals(), false), substs);
			}
		};
	}

	/**
	 * The factory must be a SimILInstanceFactory, or the cast throws.
	 */
	protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
		return ((SimILInstanceFactory) f).instancePairedFire(this);
	}
}
