package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimTransition;

import java.util.Dictionary;
import java.util.Vector;

/**
  * An exec product that runs a paired actual transition
  * on the specification automaton.
  *
  */
public class PairedFireProduct extends FireProduct
{

	/*===== constructor declarations ====*/

	/**
	  * Constructs an action transition for an enabled transition
	  * whose choice variables are substituted with pre-determined values.
	  *
	  * @param c the execution control; the simulator is needed in order
	  *     to recompute the automaton state following bindings of
	  *     predetermined substitution values to choice variables
	  * @param trans the transition
	  * @param actuals the actual parameter bindings
	  * @param substTable predetermined value bindings
	  *
	  * @exception SimException actual parameter binding error
	  */
	public PairedFireProduct
	(ExecControl c,
	 SimTransition trans,
	 Vector actuals,
	 Dictionary substTable)
	  throws SimException
	{
		// The transition is bound to the spec automaton, not to getAutomaton(), which in a
		// PairedSimulator is the implementation automaton. The control's simulator must be a
		// PairedSimulator, or the cast fails.
		actualTrans =
		  new PairedActualTransition((ActualAutomaton)
			((PairedSimulator)c.getSimulator()).getSpecAutomaton(),
		  trans,
		  actuals,
		  substTable);
	}

	/*===== method declarations ====*/

	/**
	 * Returns the <code>PairedActualTransition</code> that is run
	 * when this product is returned.
	 *
	 * @return the paired transition
	 */
	public PairedActualTransition getPairedActualTrans()
	{
		// The cast holds because the public constructor always stores a PairedActualTransition.
		return (PairedActualTransition )actualTrans;
	}
	/**
	  * Returns a textual description of this product.
	  * @return a textual description
	  */
	public String toString()
	{
		return actualTrans.toString();
	}
}
