/*
 * Represents a scheduled trajectory of an automaton for a given duration, and runs it as a
 * simulation step. execute takes the trajectory's compiled evolution for the duration term and
 * hands it to a TrajExec through the control's pc. The duration stays a term until it is needed.
 * getDurationEntity evaluates it in a fresh control, getDuration turns the result into a double,
 * and setDuration swaps in a literal of the same sort. getDescription uses getDuration for
 * display, and the order field holds a printing position chosen by callers.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimApplicationTerm;
import com.pelvetor.tioa.simulator.nodes.SimLiteralTerm;
import com.pelvetor.tioa.simulator.nodes.SimTrajectory;
import com.pelvetor.tioa.simulator.nodes.SimVarRefTerm;
import com.pelvetor.tioa.util.logger.IOACategory;

public
class ExecTrajectory extends Step {
    private static final IOACategory debug = IOACategory.getInstance(ExecTrajectory.class.getName());

    protected ActualAutomaton aut;
    protected SimTrajectory trajectory;
    protected Term duration;
    /**
     * Codes for the order field; setOrder is documented to take one of these five.
     */
    public static final int NONE = 0;
    public static final int FIRST = 1;
    public static final int IN_BETWEEN = 2;
    public static final int LAST = 3;
    public static final int FIRST_AND_LAST = 4;

    /**
     * printAutomatonName:
     *   print the automaton name before the action
     */
    public boolean printAutomatonName = false;


    /*
     * for printing, determines order of this in list
     */
    protected int order = NONE;

    public
    ExecTrajectory(ActualAutomaton aut, SimTrajectory trajectory, Term duration) {
	this.aut = aut;
	this.trajectory = trajectory;
	this.duration = duration;
    }


    public
    ActualAutomaton getAutomaton() {
	return aut;
    }


    /**
     * @return the underlying trajectory
     */
    public
    Trajectory getTrajectory() {
	return trajectory;
    }


    /**
     * @return duration
     */
    public
    Entity getDurationEntity() {
        // A control with no parent has no simulator and an empty listener list of its own,
        // separate from any running simulation.
        ExecControl c = new ExecControl(null, null);
        try {
            if (duration instanceof SimApplicationTerm) {
                return ((SimApplicationTerm)duration).evaluate(c, false);
            } else if (duration instanceof SimVarRefTerm) {
                return ((SimVarRefTerm) duration).evaluate(c, false);
            } else if (duration instanceof SimLiteralTerm) {
                // Literal terms are evaluated with no control at all.
                return ((SimLiteralTerm) duration).evaluate(null, false);
            } else {
                throw new RuntimeException("Duration Type: " + duration.getClass() +
                        " not supported for printing");
            }
        } catch (Exception e) {
            // Any failure, including a duration term of an unsupported class, is printed and turns
            // into a null result.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Get the duration as a double
     * @return dur
     */
    public double getDuration() {
        // Parses the entity's printed form, so its toString must read as a number, e.g. "2.5"
        // gives 2.5.
        return Double.parseDouble(getDurationEntity().toString());
    }


    /**
     * @return sort of the duration term.
     */
    public Sort getDurationSort() {

        return duration.getSort();
    }


    /**
     * setDuration: set to a new duration
     */
    public void setDuration(double newDuration) {
        // Keeps the old sort, so getDurationSort is unchanged; later executions evolve for the new
        // literal value.
        duration = new SimLiteralTerm(duration.getSort(), newDuration);
    }


    public
    void execute(ExecControl c) throws SimException, ExecProduct {
	if( debug.isDebugEnabled() ){
	    debug.debug("executing: "+this);
	}

	/*
	 * preconditions and where clauses are not checked for trajectories.
	 */
        Executable evolveExec = trajectory.getCompiledEvolve(duration);
	// Only sets pc; the control's execute loop runs the TrajExec next.
	c.pc = new TrajExec(evolveExec, this);            
    }


    public
    String toString() {
	return "trajectory " + getDescription();
    }


    /**
     * Produces, for example, "Tank.fill for 2.5 units"; a duration of exactly 1 gives "unit". The
     * duration term is evaluated twice here.
     */
    public
    String getDescription() {
	StringBuffer sb = new StringBuffer();
        if( printAutomatonName ){
    	    sb.append(aut.getName());
	    sb.append(".");
        }
        sb.append(trajectory.getTrajectoryName());
	sb.append(" for ");
	sb.append(getDuration());
	sb.append(getDuration()==1 ? " unit" : " units");
        return sb.toString();
    }


    public
    boolean isError() {
	return false;
    }


    public
    String eventDescription() {
	return toString();
    }


    /**
     * setOrder:
     *   set the order in which it should be iterated.
     *
     * @param newOrder one of NONE, FIRST, IN_BETWEEN, LAST, FIRST_AND_LAST.
     */
    public
    void setOrder(int newOrder) {
	order = newOrder;
    }


    /**
     * getOrder:
     *
     * @return order.
     */
    public
    int getOrder() {
	return order;
    }

}
