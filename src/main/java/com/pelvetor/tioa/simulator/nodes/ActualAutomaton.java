package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.State;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.ActualTransition;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.exec.FireProduct;
import com.pelvetor.tioa.simulator.exec.FollowProduct;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.exec.Step;
import com.pelvetor.tioa.simulator.exec.StepsExceededProduct;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRFire;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.simulator.ui.WhereFailedEvent;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Representation of an actual primitive automaton (aut) parameterized by a sequence of
 * actuals. Its steps come from the automaton's schedule, or, when it has none, from firing
 * one of its enabled transitions at random.
 */
public class ActualAutomaton implements ActualAutInterface
{
    private static final IOACategory cat =
    	IOACategory.getInstance(ActualAutomaton.class.getName());

    /** Primitive automaton this actual represents */
    protected SimPrimitiveAutomaton aut;
    /** Actuals of this actual */
    protected Vector<Evaluable> actuals;
    /** Name at creation; a composite renames the automaton to the component name first. */
    protected String name;
    /**
     * Cleared when the schedule ends; nextStep then returns null at once until initialize sets it
     * again.
     */
    protected boolean canSimulate = true;
    /** Runs the schedule; kept from step to step, so the schedule resumes after each fire. */
    protected ExecControl scheduleControl = null;

    public ActualAutomaton(SimPrimitiveAutomaton aut, Vector<Evaluable> actuals)
    {
        this.aut = aut;
        this.actuals = actuals;
        this.name = aut.getName();
    }

    public final void initialize(ExecControl c) throws SimException {
        initialize(c, true);
    }

    /**
     * Sets the formals to the actuals and checks the where clause. With initState, the state
     * variables then get their initial values and the det program of the states runs; the
     * schedule variables always get theirs.
     */
    public void initialize(ExecControl c, boolean initState) throws SimException {
        Vector<Term> formals = aut.getFormals();
        for (int i = 0; i < actuals.size(); i++) {
            // Formals are bound in order and must be SimVarRefTerms; there must be at least as
            // many formals as actuals.
            SimVarRefTerm simVar = (SimVarRefTerm)formals.elementAt(i);
            simVar.assign(c, actuals.elementAt(i).evaluate(c, false));
        }
        // A failed where clause is only reported as an event; initialization goes on.
        if (!c.evalBoolean((Evaluable)aut.getWhere()))
            c.registerEvent(new WhereFailedEvent(aut));
        // State variables get their initial values before the det program runs, so the program
        // sees them.
        if (initState)
            ActualCompositeAutomaton.initializeStates(c, aut.getStates().enumerate());
        if (initState && aut.getInitProgram() != null) {
            // the det program of the states gives them their values after the initial ones
            c.pc = ((Compilable)aut.getInitProgram()).compile(null);
            try {
                c.execute();
            } catch (ExecProduct e) {
                // The det program is not expected to fire or follow; any product it produces is
                // treated as an internal error.
                throw new InternalError("unexpected product type in initial state program");
            }
        }
        // Schedule variables are set whether or not initState is, so a re-initialization always
        // restarts the schedule's own state.
        if (aut.getNDRStates() != null)
            ActualCompositeAutomaton.initializeStates(c, aut.getNDRStates().enumerate());
        // Dropping the control makes the next nextStep start the schedule from its beginning.
        scheduleControl = null;
        canSimulate = true;
    }

    /**
     * Runs the schedule until it fires a transition or follows a trajectory, for at most
     * Simulator.MAX_NDR_STEPS statements. Returns null, and stops simulating, when the schedule
     * ends (without a schedule: when no transition is enabled).
     */
    public Step nextStep(ExecControl c) throws SimException {
        if (!canSimulate)
            return null;
        Executable schedule = aut.getSchedulePC();
        if (schedule == null) {
            // without a schedule, each step is a fresh "fire any enabled transition"
            schedule = new SimNDRFire(aut).compile(null);
            scheduleControl = null;
        }
        // With a schedule, a new control is made only on the first step after initialize or after
        // the schedule has ended.
        if (scheduleControl == null)
            scheduleControl = c.newControl(schedule, this);
        try {
            // Firing and following stop the run by being thrown as products; a normal return means
            // the schedule has ended.
            scheduleControl.execute(Simulator.MAX_NDR_STEPS);
        } catch (FireProduct f) {
            // The control is kept, so the next call resumes right after this fire.
            return f.actualTrans;
        } catch (FollowProduct f) {
            return f.exectraj;
        } catch (StepsExceededProduct e) {
            throw new SimException("Schedule of " + getName() + " ran " + Simulator.MAX_NDR_STEPS
                                   + " steps without firing a transition or following a trajectory");
        } catch (ExecProduct e) {
            throw new InternalError("unexpected product type in NDR evaluation");
        }
        cat.debug("Schedule of " + getName() + " ended");
        scheduleControl = null;
        canSimulate = false;
        return null;
    }

    /** A primitive automaton has nothing connected to its transitions. */
    public void fireConnected(Simulator c, ActualTransition steped) {
    }

    public String getName() {
        return name;
    }

    public Vector<Evaluable> getActuals() {
        return actuals;
    }

    public Enumeration enumVariables() {
        Vector vars = new Vector();
        for (Enumeration e = aut.getStates().enumerate(); e.hasMoreElements(); ) {
            vars.add(((State)e.nextElement()).getVariable());
        }
        return vars.elements();
    }

    public Enumeration enumModifiedVariables() {
        Vector vars = new Vector();
        for (Enumeration e = enumVariables(); e.hasMoreElements(); ) {
            SimVariable var = (SimVariable)e.nextElement();
            if (var.modified)
                vars.add(var);
        }
        return vars.elements();
    }

    public Vector getInvariants() {
        return aut.getInvariants();
    }

    public SimAutomaton getSimAutomaton() {
        return aut;
    }

    public boolean isComposite() {
        return false;
    }

    public boolean isSimulatable() {
        return canSimulate;
    }

    public String toString() {
        return getName();
    }
}
