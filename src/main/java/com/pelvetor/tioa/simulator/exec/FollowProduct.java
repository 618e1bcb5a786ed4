package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.ActualCompositeAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimLiteralTerm;
import com.pelvetor.tioa.simulator.nodes.SimTrajectory;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.util.logger.IOACategory;

/**
  * This exec product runs an actual trajectory.
  */
public class FollowProduct extends ExecProduct
{


	/*===== static declarations ====*/
	public ExecTrajectory exectraj;
	public Term duration;
	private static final IOACategory cat = IOACategory.getInstance(FollowProduct.class.getName());

	/*===== constructor declarations ====*/

	/**
	 * Constructs an exec product that executes the given trajectory
	 * for the given duration.
	 */
	public FollowProduct(ExecControl c, SimTrajectory traj, Term duration)
	  throws SimException
	{
		// The simulator's automaton must be an ActualAutomaton, or this cast fails with a
		// ClassCastException.
		exectraj =
		  new ExecTrajectory( (ActualAutomaton) c.getSimulator().getAutomaton(), traj, duration);
		// The duration is kept on the product as well as being handed to the trajectory.
		this.duration = duration;
		stopEarly(c);
	}


	public FollowProduct(ExecControl c, SimTrajectory traj, Term duration, String compName, String handleName)
	  throws SimException
	{
	    // As in FireProduct, a non-null handleName replaces compName as the component key.
	    String autToGetName = handleName == null ? compName : handleName;
	    cat.debug("Making Follow Product for " + compName + ", handleName : " + handleName);

	    ActualCompositeAutomaton actCompAut =
	    (ActualCompositeAutomaton)c.getSimulator().getAutomaton();
	    ActualAutomaton actAut = actCompAut.getCompAutomaton(autToGetName);
	    cat.debug("I am about to fire traj : " +  traj.getTrajectoryId());
	    // Only the trajectory id is used. The trajectory followed comes from the component's own
	    // store, which requires a SimPrimitiveAutomaton.
	    SimTrajectory updateTraj = (( SimPrimitiveAutomaton )actAut.getSimAutomaton()).getTrajFromStore(traj.getTrajectoryId());
	    exectraj = new ExecTrajectory(actAut, updateTraj, duration);
	    stopEarly(c);
	}

	/**
	 * Cuts the trajectory short where its stop condition holds, in the state it starts from; a
	 * time inside the written duration is of the sort of the trajectory's time, whatever sort the
	 * duration has.
	 */
	private void stopEarly(ExecControl c) throws SimException
	{
		SimTrajectory traj = (SimTrajectory)exectraj.getTrajectory();
		double d = exectraj.getDuration(), t = traj.stopTime(c, d);
		exectraj.duration = new SimLiteralTerm(t > 0 && t < d ? traj.getTimeSort() : exectraj.getDurationSort(), t);
	}


	/**
	  * Constructs an empty follow product. This can be used
	  * as the <CODE>pc</CODE> in subclasses.
	  */
	protected FollowProduct()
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
		return exectraj.toString();
	}
}
