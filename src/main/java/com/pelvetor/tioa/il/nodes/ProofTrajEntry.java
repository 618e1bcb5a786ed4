/*
 * Declares a proof entry pairing a trajectory, a duration variable reference and a program.
 */
package com.pelvetor.tioa.il.nodes;

public interface ProofTrajEntry extends ILElement {
    Trajectory getTraj();
    VarRefTerm getDurationVar();
    Program getProg();
}
