/*
 * Compiles a schedule loop into a cycle of executables: a test of the condition branches into the
 * body, and the body's compiled chain ends back at the same test, so each pass evaluates the
 * condition again. Once the condition is false, control goes on to the step after the loop. copy
 * and update rebuild the loop for another automaton.
 */
package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.ndr.NDRWhile;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.CompiledTest;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.nodes.SimILInstanceFactory;
import com.pelvetor.tioa.simulator.nodes.SimProgram;

/**
 * A schedule loop: runs its body while its condition holds.
 */
public class SimNDRWhile extends NDRWhile implements Compilable, Copyable {

	public SimNDRWhile(Term pred, Program prog) {
		super(pred, prog);
	}

	public SimNDRWhile(SimNDRWhile that, ILInstanceFactory f) throws ILException {
		super(that, f);
	}

	/** The test goes on to the body, and the body back to the test. */
	public Executable compile(Executable after) throws SimException {
		// The true branch is left null here because the body needs the test as its continuation;
		// setTrue closes the cycle once the body is compiled.
		CompiledTest test = new CompiledTest((Evaluable) pred, null, after);
		test.setTrue(((Compilable) prog).compile(test));
		return test;
	}

	public Copyable copy() {
		return new SimNDRWhile((Term) ((Copyable) pred).copy(), ((SimProgram) prog).copy());
	}

	public void update(SimPrimitiveAutomaton aut) {
		((Copyable) pred).update(aut);
		((Copyable) prog).update(aut);
	}

	protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
		return ((SimILInstanceFactory) f).instanceNDRWhile(this);
	}

	protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
		// Replaces the condition and the body with their instances from the factory and keeps this
		// node.
		pred = (Term) f.makeInstance(pred);
		prog = (Program) f.makeInstance(prog);
		return this;
	}
}
