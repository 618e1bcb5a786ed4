/*
 * Pairs a trajectory with a variable term for its duration and a program, as one trajectory entry
 * of a simulation proof. The copy constructor and internalSurgery both pass each of the three
 * parts through the factory, the first into a new node and the second back into this one. toSValue
 * emits the parts as a tagged list.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import org.apache.log4j.Category;

/**
 * Basic implementation of {@link ProofTrajEntry}.
 * 
 */
public class BasicProofTrajEntry
      extends BasicILElement
      implements ProofTrajEntry {

	public Trajectory getTraj() { return traj; }

	public VarRefTerm getDurationVar() { return durationVar; }

	public Program getProg() { return prog; }

    /**
     * Package-private, so other classes in this package can reach the parts without the getters.
     */
    Trajectory traj;
    VarRefTerm durationVar;
    Program prog;

    private static final Category cat = Category.getInstance(
		BasicProofTrajEntry.class.getName());

	public BasicProofTrajEntry(
			Trajectory traj, 
			VarRefTerm durationVar,
			Program prog) {
		this.traj = traj;
		this.durationVar = durationVar;
		this.prog = prog;
    }

    ////////////////////////
    //
    // Protected constructors and methods.
    //
    ////////////////////////

    protected ILElement internalMakeInstance(ILInstanceFactory factory)
          throws ILException {
	return factory.instanceProofTrajEntry(this);
    }

    protected BasicProofTrajEntry(ProofTrajEntry obj, ILInstanceFactory factory)
          throws ILException {
	this.traj = (Trajectory) factory.makeInstance(obj.getTraj());
	this.durationVar = (VarRefTerm) factory.makeInstance(obj.getDurationVar());
	this.prog = (Program) factory.makeInstance(obj.getProg());
    }

    protected ILElement internalSurgery(ILInstanceFactory factory)
                               throws ILException {
	this.traj = (Trajectory) factory.makeInstance(getTraj());
	this.durationVar = (VarRefTerm) factory.makeInstance(getDurationVar());
	this.prog = (Program) factory.makeInstance(getProg());
	return this;
    }

    /**
     * Converts this entry to an sexp value.
     * @return the SValue representation of this entry.
     */
    public SValue toSValue() {
        SList result = new SList();
        // Produces (sim_traj_entry id duration program); only the trajectory's id is written, not
        // the trajectory itself.
        result.add(SExp.makeSValue("sim_traj_entry"));
        result.add(SExp.makeSValue(traj.getTrajectoryId()));
        result.add(durationVar.toSValue());
        // All three fields must be non-null here, since each is dereferenced; a null prog already
        // fails at this debug call, before the conversion.
        cat.debug(prog.toString());
        result.add(prog.toSValue());
        return result;
    }
}
