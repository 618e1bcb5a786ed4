/*
 * Holds one sim_follow proof step: a trajectory of the specification automaton and the term giving
 * how long to follow it. It is copied through an ILInstanceFactory into a new object or in place,
 * and toSValue writes it back as (sim_follow trajId duration).
 */
package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicStatement;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.PairedFollow;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * The proof statement (sim_follow trajId duration): let the specification automaton follow a
 * trajectory for the duration.
 */
public class NDRPairedFollow extends BasicStatement implements PairedFollow {
    protected Trajectory traj;
    protected Term duration;

    public NDRPairedFollow(Trajectory traj, Term duration) {
        this.traj = traj;
        this.duration = duration;
    }

    public NDRPairedFollow(PairedFollow obj, ILInstanceFactory f) throws ILException {
        traj = (Trajectory) f.makeInstance(obj.getTraj());
        duration = (Term) f.makeInstance(obj.getDuration());
    }

    public Trajectory getTraj() { return traj; }
    public Term getDuration() { return duration; }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instancePairedFollow(this);
    }

    /**
     * Instances both parts in place and returns this object rather than a copy.
     */
    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        traj = (Trajectory) f.makeInstance(traj);
        duration = (Term) f.makeInstance(duration);
        return this;
    }

    /**
     * The trajectory is written by its id, while the duration is written as a full term.
     */
    public SValue toSValue() {
        return SExp.makeSList(SExp.makeSValue("sim_follow"),
                SExp.makeSValue(traj.getTrajectoryId()), duration.toSValue());
    }
}
