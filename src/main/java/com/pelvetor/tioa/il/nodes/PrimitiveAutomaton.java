/*
 * Declares a primitive automaton. A single set call, which can throw ILException, supplies its
 * name, parameters, precondition, action and state tables, function declarations, type invariant,
 * tasks and trajectories. copy takes a new name.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;

import java.util.Vector;

public interface PrimitiveAutomaton extends Automaton {
    void set(
        String name,
        Vector<Term> params,
        Term precond,
        ActionTable actions,
        StateTable states,
        Vector<FuncDecl> functions,
        Term typeInvariant,
        Vector<Task> tasks,
        TrajectoryTable trajectories) throws ILException;
    StateTable getStates();
    Vector<FuncDecl> getFuncDecls();
    Term getStateSoThatPred();
    Vector<Task> getTasks();
    PrimitiveAutomaton copy(String newName);
}
