/*
 * Statement node that holds the automaton, the trajectory and the duration term for a follow step,
 * along with the component name inside a composite. It is copied through an ILInstanceFactory and
 * printed back as (follow [comp] trajId duration).
 */
package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicStatement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * The NDR statement (follow [comp] trajId duration): let an automaton follow a trajectory for the
 * duration. Inside a composite, compName names the component.
 */
public class NDRFollowTrajectory extends BasicStatement {
    protected NDRPrimitiveAutomaton automaton;
    protected Trajectory traj;
    protected Term duration;
    /**
     * Only the resolved component name is kept, with no handle, so a follow written with a handle
     * prints the component name instead.
     */
    protected String compName = null;

    public NDRFollowTrajectory(NDRPrimitiveAutomaton automaton, Trajectory traj, Term duration) {
        this.automaton = automaton;
        this.traj = traj;
        this.duration = duration;
    }

    protected NDRFollowTrajectory(NDRFollowTrajectory that, ILInstanceFactory instancer)
            throws ILException {
        this.automaton = (NDRPrimitiveAutomaton) instancer.makeInstance(that.automaton);
        this.traj = (Trajectory) instancer.makeInstance(that.traj);
        this.duration = (Term) instancer.makeInstance(that.duration);
        // The name string is shared, not instanced.
        this.compName = that.compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public SValue toSValue() {
        SList retval = SExp.makeSList(SExp.makeSValue("follow"));
        // Left out when null, as it is inside a primitive automaton, where the parser reads no
        // component name.
        if (compName != null)
            retval.add(SExp.makeSValue(compName));
        // Both traj and duration are printed without a null check, so both must be set.
        retval.add(SExp.makeSValue(traj.getTrajectoryId()));
        retval.add(duration.toSValue());
        return retval;
    }
}
