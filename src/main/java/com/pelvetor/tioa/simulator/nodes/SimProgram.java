package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicProgram;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A sequence of statements, compiled into a chain of executables.
 */
public class SimProgram extends BasicProgram implements Compilable, Copyable {

	public SimProgram(Vector statements) {
		super(statements);
	}

	protected SimProgram(Program obj, ILInstanceFactory f) throws ILException {
		super(obj, f);
	}

	/**
	 * Compiles the statements from the last one back, each continuing with the next, and the
	 * last with after. An empty program is after itself.
	 */
	public Executable compile(Executable after) throws SimException {
		Executable next = after;
		// The statements are built back to front because each one needs its successor to compile.
		// For [s1, s2], s2 compiles with after, then s1 compiles with s2's result, and that result
		// is returned.
		for (int i = statements.size() - 1; i >= 0; i--) {
			next = ((Compilable) statements.elementAt(i)).compile(next);
		}
		return next;
	}

	/**
	 * The copied statements are not bound to any automaton until update is called on the copy.
	 */
	public SimProgram copy() {
		Vector newStatements = new Vector();
		for (Enumeration e = statements.elements(); e.hasMoreElements(); ) {
			newStatements.add(((Copyable) e.nextElement()).copy());
		}
		return new SimProgram(newStatements);
	}

	public void update(SimPrimitiveAutomaton aut) {
		for (Enumeration e = statements.elements(); e.hasMoreElements(); ) {
			((Copyable) e.nextElement()).update(aut);
		}
	}
}
