package com.pelvetor.tioa.simulator.ui;

import com.pelvetor.tioa.simulator.exec.Step;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;

/**
 * Event raised at the end of a simulation step with information
 * on what step was performed, and in what environment 
 *
 */
public class EndStepEvent implements SimEvent {
	/**
	 * The step that was performed
	 */
	protected Step step;
	/**
	 * The automaton in which the step was performed.
	 */
	protected ActualAutomaton aut;

	/**
	 * Construct a EndStepEvent with information on the step and the automaton in which it was executed.
	 * @param step the step which was executed
	 * @param aut the automaton in which the step took place
	 */
	public EndStepEvent(Step step, ActualAutomaton aut) {
		this.step = step;
		this.aut = aut;
	}

	/**
	 * This is not an error event -> isError returns false
	 */
	public boolean isError() {
		// Not final, so a subclass may override the error flag.
		return false;
	}

	/**
	 * Description of the event is the string representation of the step.
	 */
	public String eventDescription() {
		// Requires a non-null step; the automaton plays no part in the description.
		return step.toString();
	}

	/**
	 * Return the step that had just been performed.
	 */
	public Step getStep() {
		return step;
	}

	/**
	 * Return the automaton in which the step was performed.
	 */
	public ActualAutomaton getAutomaton() {
		return aut;
	}
}
