package com.pelvetor.tioa.simulator.ui;

import com.pelvetor.tioa.simulator.exec.Step;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;

/**
 * Event triggered at the start of each simulator step.
 * Provides information about the step and relevant automaton.
 */
public class BeginStepEvent implements SimEvent {
	/**
	 * The step that is being begun.
	 */
	protected Step step;

	/**
	 * The automaton the step is taking place in.
	 */
	protected ActualAutomaton aut;

	/**
	 * Construct a BeginStepEvent with information on the step and the automaton in which it is executed.
	 * @param step the step which is being executed
	 * @param aut the automaton in which the step takes place
	 */
	public BeginStepEvent(Step step, ActualAutomaton aut) {
		this.step = step;
		this.aut = aut;
	}

	/**
	 * Not an error -> isError returns false
	 */
	public boolean isError() {
		// Not final, unlike most events here, so subclasses may report themselves as errors.
		return false;
	}

	/**
	 * The description of the event is the string representation of the step.
	 */
	public String eventDescription() {
		// Requires a non-null step. StepListener reads getStep to decide whether the step number
		// advances.
		return step.toString();
	}

	/**
	 * Return the step that is being performed
	 */
	public Step getStep() {
		return step;
	}

	/**
	 * Return the automaton in which the step is being performed.
	 */
	public ActualAutomaton getAutomaton() {
		return aut;
	}
}
