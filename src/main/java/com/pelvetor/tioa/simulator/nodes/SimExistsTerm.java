package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.BasicExistsTerm;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.runtime.adt.ADT;
import com.pelvetor.tioa.runtime.adt.BoolSort;
import com.pelvetor.tioa.runtime.adt.NotEnumerableException;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.CannotSimulateException;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Evaluates an existential quantifier by trying every element of the bound variable's sort in
 * turn.
 */
public class SimExistsTerm extends BasicExistsTerm
	implements Evaluable, Copyable {

	private static final IOACategory debug = IOACategory.getInstance(SimExistsTerm.class.getName());

    public SimExistsTerm(Variable var, Term term) {
        super(var, term);
    }

	/**
	 * The sort must be enumerable, or a CannotSimulateException is raised. The search stops at the
	 * first element that makes the term true. An empty sort gives False. The variable keeps the
	 * last value assigned to it.
	 */
	public Entity evaluate(ExecControl c, boolean asLValue)
		throws SimException {

		if (debug.isDebugEnabled()) {
			debug.debug("Attempting to simulate quantifier on sort "+var.getSort());
			debug.debug("  with var "+var.getName());
		}

		/* get the enumeration from a stub pool */

		Set quantifiedValues = null;
		try {
			// A new entity of the sort is created only so that its elements can be listed.
			ADT stubInstance =
				(ADT)((SimSort)var.getSort()).newEntity();

			if (debug.isDebugEnabled())
				debug.debug("  stub instance is: " + stubInstance.toString());

			/* if there is an exception when we try to
			           compute the elements, then we won't be able to
			           simulate this exists term.
			*/
			quantifiedValues=stubInstance.getElements();
			if (debug.isDebugEnabled()) {
				debug.debug("  quantified values are: " + quantifiedValues);
			}
		}
		catch (NotEnumerableException e) {
			throw new CannotSimulateException("Cannot simulate quantifier" +
		        " on sort " + var.getSort() + " because " + e.toString());
		}

		//Should the value of variable 'var' be left alone after evaluation???

		boolean result = false;
		Iterator i = quantifiedValues.iterator();
		while (i.hasNext()) {
			Entity ent = (Entity)i.next();

			if (debug.isDebugEnabled())
				debug.debug("  Assigning "+ent);

			((Assignable)var).assign(c, ent);
			Entity termResult = ((Evaluable)term).evaluate(c, false);

			// The body must produce a BoolSort, or the assertion fails.
			Assert.assertTrue(termResult instanceof BoolSort);
			// This is an identity check. A result counts as true only if it is the same object
			// that BoolSort.True() returns.
			if (termResult == BoolSort.True()) {
				result = true;
				break;
			}
		}

		if (debug.isDebugEnabled())
			debug.debug("  Returning: " + result);

        return result ? BoolSort.True() : BoolSort.False();
    }

	private boolean namesFiniteSet(Evaluable ev) {

		// FIXME: This section needs to be completed later, when we can
		// do more analysis, perhaps with heuristics on the names of
		// the sets. (not just treat the names as a token of ENUM type).
		// 
		// Right now, we will be more restrictive, I guess, 
		// about what we allow.

		return false;
	}

	private boolean doCheck(ExecControl c, Vector ops) throws SimException {
		Vector zeroArgs = new Vector();

		boolean everTrue = false;
		for (int i=0; i<ops.size(); i++) {
			SimOperator op = (SimOperator) ops.elementAt(i);
			Entity enumElt = op.apply(c, zeroArgs);
			((Assignable)var).assign(c, enumElt);
			Entity result = ((Evaluable)term).evaluate(c, false);
			everTrue |= result.equals(BoolSort.lit(true));
			if (everTrue) { break; }
		}
		return everTrue;
	}

	/**
	 * The same instance is shared by the original and every copy, and update leaves it unchanged.
	 */
	public Copyable copy() {
		return this;
	}
	public void update(SimPrimitiveAutomaton aut){}

}
