package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.ApplicationTerm;
import com.pelvetor.tioa.il.nodes.BasicTrajectory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.CannotSimulateException;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.Executable;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A trajectory the simulator can follow. Each evolve predicate must be of the form d(x) = r;
 * following the trajectory for a duration D sets every such x to x + r*D, with x and r taken in
 * the state before the trajectory.
 */
public class SimTrajectory extends BasicTrajectory {

	public SimTrajectory(String id, String name, Term invariant, Term stopCondition,
						 Vector funcDecls, Vector evolvePreds) {
		super(id, name, invariant, stopCondition, funcDecls, evolvePreds);
	}

	public Executable getCompiledEvolve(final Term duration) {
		return new Executable() {
			public void execute(ExecControl c) throws SimException {
				double d = toDouble(((Evaluable) duration).evaluate(c, false));
				Vector vars = new Vector();
				Vector values = new Vector();
				for (Enumeration e = getEvolvePredicates().elements(); e.hasMoreElements(); ) {
					Term pred = (Term) e.nextElement();
					Term rate = null;
					SimVarRefTerm var = null;
					if (pred instanceof ApplicationTerm
						&& ((ApplicationTerm) pred).getOperator().getName1().equals("=")) {
						Vector opands = ((ApplicationTerm) pred).getOperands();
						if (opands.elementAt(0) instanceof ApplicationTerm) {
							ApplicationTerm deriv = (ApplicationTerm) opands.elementAt(0);
							if (deriv.getOperator().getName1().equals("d")
								&& deriv.getOperands().elementAt(0) instanceof SimVarRefTerm) {
								var = (SimVarRefTerm) deriv.getOperands().elementAt(0);
								rate = (Term) opands.elementAt(1);
							}
						}
					}
					if (var == null) {
						throw new CannotSimulateException("cannot follow evolve predicate " + pred
														  + "; only d(x) = r can be simulated");
					}
					double x = toDouble(var.evaluate(c, false));
					double r = toDouble(((Evaluable) rate).evaluate(c, false));
					vars.add(var);
					values.add(((SimSort) var.getSort()).newEntity(x + r * d));
				}
				c.assignVector(vars, values);
				c.pc = null;
			}
		};
	}

	private static double toDouble(Entity e) {
		return Double.parseDouble(e.toString());
	}
}
