/*
 * Builds the schedule step that follows a trajectory. compile wraps the step in an executable
 * whose product carries the trajectory and the unevaluated duration term, tagged with the
 * component name when one is set. copy and update work as a pair: copy shares the trajectory and
 * the automaton but copies the duration, and update then points the copy at another automaton.
 */
package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.il.nodes.ndr.NDRFollowTrajectory;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.exec.FollowProduct;
import com.pelvetor.tioa.simulator.exec.ThrowerExecutable;
import com.pelvetor.tioa.simulator.nodes.SimILInstanceFactory;
import com.pelvetor.tioa.simulator.nodes.SimTrajectory;

/**
 * Follows a trajectory of the automaton for a duration.
 */
public class SimNDRFollowTrajectory extends NDRFollowTrajectory implements Compilable, Copyable {

	public SimNDRFollowTrajectory(SimPrimitiveAutomaton automaton, Trajectory trajectory,
								  Term duration) {
		super(automaton, trajectory, duration);
	}

	public SimNDRFollowTrajectory(SimNDRFollowTrajectory that, ILInstanceFactory f)
	throws ILException {
		super(that, f);
	}

	public Executable compile(Executable after) {
		return new ThrowerExecutable(after) {
			public ExecProduct computeProduct(ExecControl c) throws SimException {
				// With a component name set, the product is tagged with it, and the handle slot is
				// passed as null.
				if (compName != null)
					return new FollowProduct(c, (SimTrajectory) traj, duration, compName, null);
				return new FollowProduct(c, (SimTrajectory) traj, duration);
			}
		};
	}

	public Copyable copy() {
		// The trajectory is shared, not copied, so update must be called afterwards to replace it
		// with the trajectory of the same id in the new automaton.
		SimNDRFollowTrajectory copy = new SimNDRFollowTrajectory((SimPrimitiveAutomaton) automaton, traj,
			(Term) ((Copyable) duration).copy());
		copy.setCompName(compName);
		return copy;
	}

	/** The copy follows the trajectory of the same id in aut. */
	public void update(SimPrimitiveAutomaton aut) {
		automaton = aut;
		traj = aut.getTrajFromStore(traj.getTrajectoryId());
		((Copyable) duration).update(aut);
	}

	protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
		return ((SimILInstanceFactory) f).instanceNDRFollowTrajectory(this);
	}
}
