package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.ActualTransition;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.exec.Step;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A running automaton, primitive or composite, as the simulator drives it.
 *
 * @see ActualAutomaton
 * @see ActualCompositeAutomaton
 */
public interface ActualAutInterface {

    /** Same as initialize(c, true). */
    void initialize(ExecControl c) throws SimException;

    /**
     * Binds the formals to the actuals and, when initState is set, gives the state variables
     * their initial values.
     */
    void initialize(ExecControl c, boolean initState) throws SimException;

    /** The next step to execute, or null when the automaton can take no more steps. */
    Step nextStep(ExecControl c) throws SimException;

    /** Executes the transitions connected to a transition that has just been chosen. */
    void fireConnected(Simulator c, ActualTransition steped);

    /**
     * Name used to find a component inside a composite.
     */
    String getName();

    /** The state variables, as SimVariables. */
    Enumeration enumVariables();

    /** The state variables modified since the modified marks were last cleared. */
    Enumeration enumModifiedVariables();

    /**
     * For a composite, every component's invariants followed by its own.
     */
    Vector getInvariants();

    SimAutomaton getSimAutomaton();

    /**
     * ActualCompositeAutomaton returns true and ActualAutomaton false.
     */
    boolean isComposite();

    /**
     * Both implementations turn this false when their schedule ends.
     */
    boolean isSimulatable();
}
