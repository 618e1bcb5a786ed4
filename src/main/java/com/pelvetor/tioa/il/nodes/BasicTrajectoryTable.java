/*
 * Keeps trajectories in two structures: a hashtable for lookup by id, and a vector that keeps
 * insertion order for enumeration and output. putTrajectory writes to both, so the two stay in
 * step. The copying constructor and internalSurgery fill a table by replaying putTrajectory over
 * the instanced trajectories.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The trajectories of an automaton by id, enumerated in the order they were put.
 */
public class BasicTrajectoryTable extends BasicILElement implements TrajectoryTable {
    protected Hashtable<String, Trajectory> table = new Hashtable<String, Trajectory>();
    protected Vector<Trajectory> trajList = new Vector<Trajectory>();

    public BasicTrajectoryTable() {
    }

    /**
     * A second trajectory with the same id replaces the first in the lookup table, but both stay
     * in the list. getTrajectory then returns the later one, while enumTrajectories and toSValue
     * yield both. A null id makes Hashtable throw NullPointerException.
     */
    public void putTrajectory(Trajectory traj) {
        table.put(traj.getTrajectoryId(), traj);
        trajList.addElement(traj);
    }

    public Trajectory getTrajectory(String id) throws LookupException {
        Trajectory traj = table.get(id);
        if (traj == null)
            throw new LookupException(id, "trajectory");
        return traj;
    }

    public Enumeration<Trajectory> enumTrajectories() {
        return trajList.elements();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceTrajectoryTable(this);
    }

    protected BasicTrajectoryTable(TrajectoryTable obj, ILInstanceFactory f) throws ILException {
        for (Enumeration e = f.instanceEnumeration(obj.enumTrajectories()); e.hasMoreElements();)
            putTrajectory((Trajectory) e.nextElement());
    }

    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        // Both structures are replaced before the replay, so entries are keyed by the instanced
        // trajectories' ids rather than the old ones, in the order instanceEnumeration yields
        // them.
        Vector<Trajectory> old = trajList;
        table = new Hashtable<String, Trajectory>();
        trajList = new Vector<Trajectory>();
        for (Enumeration e = f.instanceEnumeration(old.elements()); e.hasMoreElements();)
            putTrajectory((Trajectory) e.nextElement());
        return this;
    }

    public SValue toSValue() {
        SList retval = SExp.makeSList(SExp.makeSValue("trajectories"));
        for (int i = 0; i < trajList.size(); i++)
            retval.add(trajList.elementAt(i).toSValue());
        return retval;
    }
}
