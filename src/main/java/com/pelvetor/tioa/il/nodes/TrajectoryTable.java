/*
 * Keeps trajectories by id; getTrajectory throws LookupException for an id it does not hold.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.LookupException;

import java.util.Enumeration;

public interface TrajectoryTable extends ILElement {
    void putTrajectory(Trajectory traj);
    Trajectory getTrajectory(String id) throws LookupException;
    Enumeration<Trajectory> enumTrajectories();
}
