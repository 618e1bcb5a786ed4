package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.ApplicationTerm;
import com.pelvetor.tioa.il.nodes.BasicTrajectory;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.CannotSimulateException;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A trajectory the simulator can follow. Each evolve predicate must be of the form d(x) = r;
 * following the trajectory for a duration D sets every such x to x + r*D, with x and r taken in
 * the state before the trajectory. The trajectory stops as soon as its stop condition holds.
 */
public class SimTrajectory extends BasicTrajectory implements Copyable {

	public SimTrajectory(String id, String name, Term invariant, Term stopCondition,
						 Vector funcDecls, Vector evolvePreds) {
		super(id, name, invariant, stopCondition, funcDecls, evolvePreds);
	}

	public Executable getCompiledEvolve(final Term duration) {
		return new Executable() {
			public void execute(ExecControl c) throws SimException {
				// The duration is converted through its printed form. evolve computes every new
				// value from the old state before anything is assigned.
				Vector[] evolved = evolve(c, toDouble(((Evaluable) duration).evaluate(c, false)));
				c.assignVector(evolved[0], evolved[1]);
				// Setting pc to null means no further step runs in this control after the
				// trajectory.
				c.pc = null;
			}
		};
	}

	/**
	 * How long the trajectory can be followed from the current state, at most d: the first time
	 * its stop condition holds, found by halving [0, d]. A stop condition that does not hold after
	 * d is taken not to hold before.
	 */
	public double stopTime(ExecControl c, double d) throws SimException {
		// With no stop condition, or one that still fails after the whole of d, the full d is
		// allowed.
		if (getStopCondition() == null || !stops(c, d))
			return d;
		double lo = 0, hi = d;
		if (stops(c, lo))
			return 0;
		// Bisection keeps lo not stopping and hi stopping. The loop ends when the midpoint can no
		// longer fall strictly between them in double precision. With d = 4 and stopping from time
		// 1 on, the steps are hi = 2, hi = 1, lo = 0.5, and so on, converging on 1.
		for (double mid = (lo + hi) / 2; mid > lo && mid < hi; mid = (lo + hi) / 2) {
			if (stops(c, mid))
				hi = mid;
			else
				lo = mid;
		}
		return hi;
	}

	/** The sort of time along the trajectory: that of its derivatives d(x), e.g. Real. */
	public Sort getTimeSort() {
		// This needs at least one evolve predicate, because firstElement throws
		// NoSuchElementException on an empty vector.
		return ((Term) ((ApplicationTerm) evolvePreds.firstElement()).getOperands().firstElement()).getSort();
	}

	/** Whether the stop condition holds after d, the state being left as it is. */
	private boolean stops(ExecControl c, double d) throws SimException {
		Vector[] evolved = evolve(c, d);
		// The old values are saved first so that they can be assigned back after the stop
		// condition has been tested against the trial values.
		Vector old = c.evalVector(evolved[0], false);
		assign(evolved[0], evolved[1]);
		boolean stops = c.evalBoolean((Evaluable) getStopCondition());
		assign(evolved[0], old);
		return stops;
	}

	/** Assigns without marking the variables modified. */
	private static void assign(Vector vars, Vector values) throws SimException {
		// vars and values are parallel vectors. The null control keeps the assignment from going
		// through any ExecControl.
		for (int i = 0; i < vars.size(); i++)
			((SimVarRefTerm) vars.elementAt(i)).assign(null, (Entity) values.elementAt(i));
	}

	/** The variables of the evolve predicates and their values after d. */
	private Vector[] evolve(ExecControl c, double d) throws SimException {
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
			// Both x and r are read from the unchanged state, so a rate that mentions another
			// evolving variable sees that variable's old value. For example, x = 2, r = 3 and d =
			// 0.5 give 3.5.
			double x = toDouble(var.evaluate(c, false));
			double r = toDouble(((Evaluable) rate).evaluate(c, false));
			vars.add(var);
			values.add(((SimSort) var.getSort()).newEntity(x + r * d));
		}
		return new Vector[] {vars, values};
	}

	public Copyable copy() {
		Vector preds = new Vector();
		for (Enumeration e = evolvePreds.elements(); e.hasMoreElements(); )
			preds.add(((Copyable) e.nextElement()).copy());
		// Function declarations are shared with the copy rather than copied.
		return new SimTrajectory(id, name, invariant == null ? null : (Term) ((Copyable) invariant).copy(),
								 stopCondition == null ? null : (Term) ((Copyable) stopCondition).copy(),
								 funcDeclarations, preds);
	}

	public void update(SimPrimitiveAutomaton aut) {
		for (Enumeration e = evolvePreds.elements(); e.hasMoreElements(); )
			((Copyable) e.nextElement()).update(aut);
		if (invariant != null)
			((Copyable) invariant).update(aut);
		if (stopCondition != null)
			((Copyable) stopCondition).update(aut);
	}

	private static double toDouble(Entity e) {
		// The entity must print as text that Double.parseDouble accepts, or a
		// NumberFormatException is thrown.
		return Double.parseDouble(e.toString());
	}
}
