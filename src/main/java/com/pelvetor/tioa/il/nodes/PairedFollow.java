/*
 * Declares a statement that follows a trajectory for a duration term.
 */
package com.pelvetor.tioa.il.nodes;

public interface PairedFollow extends ILElement, Statement {
    Trajectory getTraj();
    Term getDuration();
}
