package com.pelvetor.tioa.simulator.ui;

import com.pelvetor.tioa.il.nodes.SimulationRelation;
import com.pelvetor.tioa.simulator.exec.Step;
import com.pelvetor.tioa.simulator.nodes.ndr.SimSimulationRelation;

/**
 * Event raised when a simulation relation cannot be executed.
 *
 */
public class SimRelFailedEvent implements SimEvent {
	
	/**
	 * The simulation relation that failed.
	 */
	public SimulationRelation srel;
	
	/**
	 * Informal text information on the problem.
	 */
	private String info;
	
	/**
	 * The step which was trying to be performed on the implementation.
	 */
    private Step implStep;
    
    /**
     * The spec step that that was being simulated.
     */
    private Step specStep;

    /**
     * Construct a SimulationRelationFailedEvent with information about the event.
     * @param srel the simulation relation that did not hold.
     * @param msg a informal string regarding this event. Could be null if there was no message.
     */
    public SimRelFailedEvent(SimSimulationRelation srel, String msg) {
    	// Stored under the wider SimulationRelation type. Without steps, the description has no
    	// step lines.
    	this.srel = srel;
		info = msg;
		implStep = null;
		specStep = null;
    }
    
    /**
     * Construct a SimulationRelationFailedEvent with information about the event
     * @param srel the simulation relationship that failed
     * @param msg a string with an informal message regarding this event. Could be null if no message
     * @param implStep the step in the implementation that triggered the failure
     * @param specStep the step in the specification that triggered the failure
     */
    public SimRelFailedEvent(SimSimulationRelation srel, String msg, Step implStep, Step specStep) {
    	this.srel = srel;
    	info = msg;
    	this.implStep = implStep;
    	this.specStep = specStep;
    }
    
    /**
     * Return the event string. Contains reference to impl and spec being compared,
     * along with the message (if any).
     * @return the event description
     */
	public String eventDescription() {
		// Both automata are always named. A null info appends " no event info given. " in place of
		// the message.
		String desc = "FAILED simulation relation from\n " + srel.getImplAutomaton().getName() + " to " + srel.getSpecAutomaton().getName();
		if (info != null) {
			desc += ":\n" + info;
		} else {
			desc += " no event info given. ";
		}

		// Only implStep is tested, and specStep is printed alongside it. Callers of the
		// four-argument constructor therefore pass either both steps or neither.
		if (implStep != null) {
			desc += "\nImpl Step: " + implStep.toString();
			desc += "\nAttempted spec Step: " + specStep.toString();
		}
		
		return desc;
	}

	/**
	 * This is an error event -> isError returns true.
	 */
	final public boolean isError() {
		return true;
	}
	
}
