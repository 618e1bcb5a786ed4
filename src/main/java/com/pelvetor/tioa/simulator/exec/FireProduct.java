package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.ActualCompositeAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimTransition;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Vector;

/**
  * This exec product runs an actual transition.
  */
public class FireProduct extends ExecProduct
{
	/*===== static declarations ====*/

	/* category */
	private static final IOACategory cat = IOACategory.getInstance(FireProduct.class.getName());

	/*===== member declarations ====*/

	/** the actual transition to fire */
	public ActualTransition actualTrans;

	/*===== constructor declarations ====*/

	/**
	  * Constructs an action transition for an enabled transition
	  * whose choice variables are substituted with actual values.
	  *
	  * @param c the execution control; the simulator is needed in order
	  *     to recompute the automaton state following formal/actual-
	  *     parameter binding
	  * @param trans the transition
	  * @param actuals the actual parameter bindings
	  *
	  * @exception SimException actual parameter binding error
	  */
	public FireProduct(ExecControl c, SimTransition trans, Vector actuals)
	  throws SimException
	{
		// The simulator's automaton must be an ActualAutomaton here. Any other kind fails this
		// cast with a ClassCastException.
		actualTrans =
		  new ActualTransition((ActualAutomaton)c.getSimulator().getAutomaton(), trans, actuals);
	}

	  /**
	    * Constructs an action transition for an enabled transition
	    * whose choice variables are substituted with actual values.
	    * This version takes in the instance name of the component
	    * automaton that owns the transition.
	    *
	    * @param c the execution control; the simulator is needed in order
	    *     to recompute the automaton state following formal/actual-
	    *     parameter binding
	    * @param trans the transition
	    * @param actuals the actual parameter bindings
	    * @param name the component automaton name
	    * @param handleName the handle name, used instead of name when not null
	    *
	    * @exception SimException actual parameter binding error
	    */
	  public FireProduct(ExecControl c, SimTransition trans, Vector actuals, String name, String handleName)
	    throws SimException
	  {
	    String autToGetName = name;
	    cat.debug("Making Fire Product for " + name + ", handleName : " + handleName);

	    // A non-null handleName always takes precedence over name as the key for finding the
	    // component automaton.
	    if(handleName != null)
	      autToGetName = handleName;

	    // This constructor requires the simulator's automaton to be composite, so the owning
	    // component can be looked up by name.
	    ActualCompositeAutomaton actCompAut =
	    (ActualCompositeAutomaton)c.getSimulator().getAutomaton();
	    ActualAutomaton actAut = actCompAut.getCompAutomaton(autToGetName);
	    cat.debug("I am about to fire trans : " +  trans.getTransitionId());
	    // Only the id of the passed transition is used. The transition actually fired is fetched
	    // again from the component's own store, which requires the component's sim automaton to be
	    // a SimPrimitiveAutomaton.
	    SimTransition updateTrans = (( SimPrimitiveAutomaton )actAut.getSimAutomaton()).getTransFromStore(trans.getTransitionId());
	    actualTrans = new ActualTransition(actAut, updateTrans, actuals);
	  }

	/**
	  * Constructs an empty fire product. This can be used
	  * as the pc in subclasses.
	  */
	protected FireProduct()
	{
		/*NOP*/
	}

	/*===== method definitions ====*/

	/**
	  * Returns a textual description of this product.
	  * @return a textual description
	  */
	public String toString()
	{
		// A subclass built with the empty constructor must assign actualTrans before this is
		// called.
		return actualTrans.toString();
	}
}
