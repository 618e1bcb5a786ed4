package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.ui.SimEvent;

/**
  * The basic step execution node, subclasses of this
  * handle execution of trajectories and actual
  * transitions.
  *
  */
public abstract class Step implements
 Executable,
  SimEvent
{

	/**
	 * Provides the automaton who owns this step.
	 */
	public abstract ActualAutomaton getAutomaton();

}
