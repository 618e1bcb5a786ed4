/*
 * Declares what an automaton exposes: its name, formals and where term, its tables of actions,
 * states and trajectories, and the invariants and simulation relations added to it, each list
 * readable as a vector or an enumeration.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Enumeration;
import java.util.Vector;

public interface Automaton extends ILElement {
    String getName();
    Vector<Term> getFormals();
    Term getWhere();
    ActionTable getActionTable();
    StateTable getStates();
    TrajectoryTable getTrajectoryTable();
    void addInvariant(Invariant inv);
    void addImplSimulation(SimulationRelation sim);
    void addSpecSimulation(SimulationRelation sim);
    Vector<Invariant> getInvariants();
    Vector<SimulationRelation> getImplSimulations();
    Vector<SimulationRelation> getSpecSimulations();
    Enumeration<Invariant> enumInvariants();
    Enumeration<SimulationRelation> enumImplSimulations();
    Enumeration<SimulationRelation> enumSpecSimulations();
}
