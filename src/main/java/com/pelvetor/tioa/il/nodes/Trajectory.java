package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

/**
 * A trajectory definition; getEvolvePredicates is never null.
 */
public interface Trajectory extends ILElement {
    String getTrajectoryId();
    String getTrajectoryName();
    Term getInvariant();
    Term getStopCondition();
    Vector getFuncDeclarations();
    Vector getEvolvePredicates();
}
