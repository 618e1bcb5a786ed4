package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimTrajectory;

/**
  * An exec product that runs a paired actual trajectory
  * on the specification automaton.
  */
public class PairedFollowProduct extends FollowProduct
{

	/*===== constructor declarations ====*/

	/**
	  * Constructs a followProduct for the given <code>SimTrajectory</code>
	  * and its corresponding duration.
	  *
	  * @param c the execution control; the simulator is needed in order
	  * to recompute the automaton state following bindings of
	  * predetermined substitution values to duration variables
	  * @param traj the Simulator trajectory
	  * @param duration A term representing the predetermined substitution value <br>
	  *
	  * @exception SimException actual parameter binding error
	  */
	public PairedFollowProduct(ExecControl c, SimTrajectory traj, Term duration)
	  throws SimException
	{
	  // The trajectory runs on the spec automaton, and the simulator must be a PairedSimulator.
	  // Only exectraj is set; the inherited duration field stays null.
	  exectraj =
	  new PairedExecTrajectory((ActualAutomaton)
		((PairedSimulator)c.getSimulator()).getSpecAutomaton(),
		traj,
		duration );
	}

	/*===== method declarations ====*/

	/**
	  * Returns a textual description of this product.
	  * @return a textual description
	  */
	public String toString()
	{
	    return exectraj.toString();
	}
}
