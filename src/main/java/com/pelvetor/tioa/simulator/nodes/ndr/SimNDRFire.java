package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.il.nodes.ndr.NDRFire;
import com.pelvetor.tioa.runtime.adt.ADT;
import com.pelvetor.tioa.runtime.adt.NotEnumerableException;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.exec.FireProduct;
import com.pelvetor.tioa.simulator.exec.ThrowerExecutable;
import com.pelvetor.tioa.simulator.nodes.SimILInstanceFactory;
import com.pelvetor.tioa.simulator.nodes.SimSort;
import com.pelvetor.tioa.simulator.nodes.SimTransition;
import com.pelvetor.tioa.util.ToStringComparator;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Fires a transition with the values of its actuals. Without a transition, it fires one of the
 * automaton's enabled transitions, chosen at random, with values chosen at random among those
 * that enable it: the parameters of every transition range over the values of their sorts (Nat
 * and Int up to -maxEnum), a constant actual over its own value. When no transition is enabled,
 * the program ends.
 */
public class SimNDRFire extends NDRFire implements Compilable, Copyable {
	private static final IOACategory cat = IOACategory.getInstance(SimNDRFire.class.getName());

	/**
	 * One generator is shared by all instances. Because domains are sorted and transitions are
	 * scanned in table order, the same seed repeats the same choices.
	 */
	private static Random rnd = new Random();

	public static void setSeed(long seed) {
		rnd.setSeed(seed);
	}

	public SimNDRFire(SimPrimitiveAutomaton automaton, SimTransition trans, Vector<Term> actuals) {
		super(automaton, trans, actuals);
	}

	public SimNDRFire(SimPrimitiveAutomaton automaton) {
		super(automaton);
	}

	public SimNDRFire(SimNDRFire that, ILInstanceFactory f) throws ILException {
		super(that, f);
	}

	public Executable compile(Executable after) {
		return new ThrowerExecutable(after) {
			public ExecProduct computeProduct(ExecControl c) throws SimException {
				if (trans == null)
					return fireAny(c);
				Vector vals = c.evalVector(actuals, false);
				enabled(c, (SimTransition) trans, vals);	// binds the values before the step is announced
				// The product that names a component is used whenever either the component or the
				// handle name is set.
				if (compName != null || handleName != null)
					return new FireProduct(c, (SimTransition) trans, vals, compName, handleName);
				return new FireProduct(c, (SimTransition) trans, vals);
			}
		};
	}

	protected ExecProduct fireAny(ExecControl c) throws SimException {
		Vector candidates = new Vector();	// for each transition with an enabled valuation, those valuations
		SimPrimitiveAutomaton aut = (SimPrimitiveAutomaton) automaton;
		for (Enumeration e = aut.getActionTable().enumTransitions(); e.hasMoreElements(); ) {
			SimTransition t = (SimTransition) e.nextElement();
			List domains = domains(c, t);
			if (domains == null)
				continue;
			Vector valuations = new Vector();
			// There is one position per parameter, all starting at 0. The do-while tries the first
			// combination before advancing, so a transition with no parameters is checked once
			// with an empty valuation.
			int[] index = new int[domains.size()];
			do {
				Vector values = new Vector();
				for (int i = 0; i < index.length; i++)
					values.add(((List) domains.get(i)).get(index[i]));
				if (enabled(c, t, values))
					valuations.add(values);
			} while (next(index, domains));
			if (!valuations.isEmpty())
				candidates.add(new Object[] {t, valuations});
		}
		// When no transition has an enabled valuation, pc is set to null to end the program and
		// the product is null.
		if (candidates.isEmpty()) {
			cat.debug("no enabled transition");
			c.pc = null;
			return null;
		}
		// A transition is drawn uniformly first and then one of its valuations. A transition with
		// many enabled valuations is therefore no more likely than one with a single valuation.
		Object[] choice = (Object[]) candidates.elementAt(rnd.nextInt(candidates.size()));
		Vector valuations = (Vector) choice[1];
		Vector vals = (Vector) valuations.elementAt(rnd.nextInt(valuations.size()));
		enabled(c, (SimTransition) choice[0], vals);	// binds the chosen values, not the last ones tried
		if (compName != null || handleName != null)
			return new FireProduct(c, (SimTransition) choice[0], vals, compName, handleName);
		return new FireProduct(c, (SimTransition) choice[0], vals);
	}

	/**
	 * The values each parameter (action actuals, then choose formals) ranges over, in a fixed
	 * order, or null when some parameter cannot be enumerated.
	 */
	private List domains(ExecControl c, SimTransition t) throws SimException {
		List domains = new ArrayList();
		Vector params = new Vector(t.getActionActuals());
		if (t.getChooseFormals() != null)
			params.addAll(t.getChooseFormals());
		for (Enumeration e = params.elements(); e.hasMoreElements(); ) {
			Object p = e.nextElement();
			// A constant contributes exactly its own value, so only that value is tried for it.
			if (p instanceof Term && ((Term) p).isConstant()) {
				domains.add(Collections.singletonList(((Evaluable) p).evaluate(c, false)));
				continue;
			}
			// Only constants, variable references and choose formals can be enumerated, and any
			// other term makes the whole transition a non-candidate.
			if (p instanceof Term && !(p instanceof VarRefTerm)) {
				cat.debug("cannot enumerate compound actual " + p + " of " + t.getId());
				return null;
			}
			SimSort sort = (SimSort) (p instanceof Term ? ((Term) p).getSort() : ((Variable) p).getSort());
			try {
				// The sort's default entity supplies every value of the sort. The values are
				// sorted by their printed form so that the order, and with it a seeded run, is
				// repeatable.
				List values = new ArrayList(((ADT) sort.newEntity()).getElements());
				Collections.sort(values, new ToStringComparator());
				domains.add(values);
			} catch (NotEnumerableException ex) {
				cat.debug("cannot enumerate sort " + sort + " of " + t.getId());
				return null;
			}
		}
		return domains;
	}

	/** Advances index to the next combination; false after the last one. */
	private static boolean next(int[] index, List domains) {
		// This counts like an odometer with the last parameter varying fastest. For domains of
		// sizes 2 and 3 the order is (0,0), (0,1), (0,2), (1,0) and so on, and after (1,2) it
		// resets to all zeros and returns false.
		for (int i = index.length - 1; i >= 0; i--) {
			if (++index[i] < ((List) domains.get(i)).size())
				return true;
			index[i] = 0;
		}
		return false;
	}

	/**
	 * Binds the parameters of t to values as ActualTransition does, and checks the where clauses
	 * and the precondition.
	 */
	private boolean enabled(ExecControl c, SimTransition t, Vector values) throws SimException {
		// values lists the action actuals first and then the choose formals, in the order domains
		// built them. This loop takes one value per action formal and the loop below takes the
		// rest.
		Enumeration formals = t.getAction().getFormals().elements();
		Enumeration actuals = t.getActionActuals().elements();
		Enumeration vals = values.elements();
		while (formals.hasMoreElements()) {
			Term formal = (Term) formals.nextElement();
			Term actual = (Term) actuals.nextElement();
			Entity value = (Entity) vals.nextElement();
			// A constant formal matches only an equal value, while a variable formal is assigned
			// the value.
			if (formal.isConstant()) {
				if (!((Evaluable) formal).evaluate(c, false).equals(value))
					return false;
			} else {
				((Assignable) formal).assign(c, value);
			}
			if (actual instanceof VarRefTerm)
				((Assignable) actual).assign(c, value);
		}
		if (t.getChooseFormals() != null) {
			for (Iterator i = t.getChooseFormals().iterator(); i.hasNext(); )
				((Assignable) i.next()).assign(c, (Entity) vals.nextElement());
		}
		// The checks stop at the first false. Bindings made above stay in place even when false is
		// returned, which is why the chosen valuation is bound again before firing.
		return c.evalBoolean((Evaluable) t.getAction().getWherePred())
			&& c.evalBoolean((Evaluable) t.getWherePred())
			&& c.evalBoolean((Evaluable) t.getPrecondition());
	}

	public Copyable copy() {
		Vector newActuals = new Vector();
		for (Enumeration e = actuals.elements(); e.hasMoreElements(); )
			newActuals.add(((Copyable) e.nextElement()).copy());
		// The copy keeps this automaton and transition until update rebinds them.
		SimNDRFire copy = new SimNDRFire((SimPrimitiveAutomaton) automaton, (SimTransition) trans, newActuals);
		copy.setComponent(compName, handleName);
		return copy;
	}

	/** The copy fires the transition of the same id in aut. */
	public void update(SimPrimitiveAutomaton aut) {
		automaton = aut;
		// When there is no transition, which means fire any, only the automaton and actuals are
		// rebound.
		if (trans != null)
			trans = aut.getTransFromStore(trans.getTransitionId());
		for (Enumeration e = actuals.elements(); e.hasMoreElements(); )
			((Copyable) e.nextElement()).update(aut);
	}

	protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
		return ((SimILInstanceFactory) f).instanceNDRFire(this);
	}
}
