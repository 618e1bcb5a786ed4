/*
 * Turns a paired follow step of a proof entry into an executable that, once reached, builds a
 * PairedFollowProduct from the current ExecControl, the trajectory and the duration term, with the
 * next executable passed on through ThrowerExecutable.
 */
package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.il.nodes.ndr.NDRPairedFollow;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.exec.PairedFollowProduct;
import com.pelvetor.tioa.simulator.exec.ThrowerExecutable;
import com.pelvetor.tioa.simulator.nodes.SimILInstanceFactory;
import com.pelvetor.tioa.simulator.nodes.SimTrajectory;

/**
 * In a proof entry, follows a trajectory of the specification automaton for a duration.
 */
public class SimPairedFollow extends NDRPairedFollow implements Compilable {

	public SimPairedFollow(Trajectory traj, Term duration) {
		super(traj, duration);
	}

	public SimPairedFollow(SimPairedFollow that, ILInstanceFactory f) throws ILException {
		super(that, f);
	}

	public Executable compile(Executable after) {
		return new ThrowerExecutable(after) {
			public ExecProduct computeProduct(ExecControl c) throws SimException {
				// The duration goes over as a term, not evaluated here, and the trajectory must be
				// a SimTrajectory or the cast throws.
				return new PairedFollowProduct(c, (SimTrajectory) getTraj(), getDuration());
			}
		};
	}

	/**
	 * Requires a SimILInstanceFactory; any other factory makes the cast throw.
	 */
	protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
		return ((SimILInstanceFactory) f).instancePairedFollow(this);
	}
}
