package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.BasicProofTrajEntry;
import com.pelvetor.tioa.il.nodes.BasicProofTransEntry;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.ActualTransition;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.ExecTrajectory;
import com.pelvetor.tioa.simulator.exec.PairedActualTransition;
import com.pelvetor.tioa.simulator.exec.PairedExecTrajectory;
import com.pelvetor.tioa.simulator.exec.PairedFireProduct;
import com.pelvetor.tioa.simulator.exec.PairedFollowProduct;
import com.pelvetor.tioa.simulator.exec.PairedSimulator;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.exec.Step;
import com.pelvetor.tioa.simulator.nodes.ndr.SimSimulationRelation;
import com.pelvetor.tioa.simulator.ui.SimRelFailedEvent;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The implementation automaton of a paired simulation. It steps as the implementation does; the
 * specification is driven by the proof entries of the simulation relation, and the relation is
 * checked after the start states and after every step.
 */
public class PairedImplAutomaton implements ActualAutInterface
{
    private static final IOACategory cat =
    	IOACategory.getInstance(PairedImplAutomaton.class.getName());

    protected ActualAutomaton impl;
    protected ActualAutomaton spec;
    protected SimSimulationRelation srel;

    public PairedImplAutomaton(ActualAutomaton impl, ActualAutomaton spec, SimSimulationRelation srel)
    {
        this.impl = impl;
        this.spec = spec;
        this.srel = srel;
    }

    /**
     * By default the start state is initialized too.
     */
    public final void initialize(ExecControl c) throws SimException {
        initialize(c, true);
    }

    /**
     * Initializes the implementation, then the proof states and the start entries of the proof,
     * then the specification, whose chosen start values are those the start entries set.
     */
    public void initialize(ExecControl c, boolean initState) throws SimException {
        impl.initialize(c, initState);
        if (srel.getProofStates() != null)
            ActualCompositeAutomaton.initializeStates(c, srel.getProofStates().enumerate());
        // Lefts and terms are paired by index. Each term is evaluated and assigned before the spec
        // is initialized.
        List lefts = srel.getInitLefts(), terms = srel.getInitTerms();
        for (int i = 0; i < lefts.size(); i++)
            ((Assignable)lefts.get(i)).assign(c, ((Evaluable)terms.get(i)).evaluate(c, false));
        spec.initialize(c, initState);
        // The relation is checked only after both automata and the proof states have start values.
        if (!c.evalBoolean((Evaluable)srel.getPredicate()))
            c.registerEvent(new SimRelFailedEvent(srel, "relation does not hold in the start states"));
    }

    public Step nextStep(ExecControl c) throws SimException {
        return impl.nextStep(c);
    }

    /**
     * Binds the entry formals to the actuals of the implementation transition and computes, in
     * the state before it, the specification steps of its proof entry.
     */
    public List preDriveSpecTrans(PairedSimulator sim, ActualTransition implTrans) throws SimException {
        BasicProofTransEntry entry =
            (BasicProofTransEntry)srel.getTransEntries().get(implTrans.getTransition());
        // With no proof entry, the spec takes no step. doDrive still checks the relation and
        // reports the failure with no spec step.
        if (entry == null)
            return new ArrayList();
        Vector formals = entry.getFormals();
        // Formals are matched to the transition's actuals by position, so there must be at least
        // as many actuals as formals.
        for (int i = 0; i < formals.size(); i++)
            ((Assignable)formals.elementAt(i)).assign(sim, (Entity)implTrans.getActuals().elementAt(i));
        return specSteps(sim, entry.getProg());
    }

    /**
     * Binds the entry's duration variable to the duration of the implementation trajectory, which
     * is fixed here, before the trajectory runs, and computes the specification steps.
     */
    public List preDriveSpecTraj(PairedSimulator sim, ExecTrajectory implTraj) throws SimException {
        // Fix the duration before reading it, so the duration entity bound below and the one
        // doDriveSpecTraj passes to doDrive are read after the duration is set.
        implTraj.setDuration(implTraj.getDuration());
        BasicProofTrajEntry entry =
            (BasicProofTrajEntry)srel.getTrajEntries().get(implTraj.getTrajectory());
        if (entry == null)
            return new ArrayList();
        ((Assignable)entry.getDurationVar()).assign(sim, implTraj.getDurationEntity());
        return specSteps(sim, entry.getProg());
    }

    public void doDriveSpecTrans(PairedSimulator sim, ActualTransition implTrans, List specProgram)
      throws SimException {
        doDrive(sim, implTrans, specProgram, null);
    }

    public void doDriveSpecTraj(PairedSimulator sim, ExecTrajectory implTraj, List specProgram)
      throws SimException {
        doDrive(sim, implTraj, specProgram, implTraj.getDurationEntity());
    }

    /**
     * Runs the proof entry program on the paired simulator, collecting the specification steps it
     * fires or follows.
     */
    protected List specSteps(PairedSimulator sim, Program prog) throws SimException {
        List steps = new ArrayList();
        sim.pc = ((Compilable)prog).compile(null);
        // Each spec step the entry program fires or follows arrives as a thrown product. The loop
        // collects it and calls execute again until execute returns normally. Any other product
        // type is an internal error.
        for (;;) {
            try {
                sim.execute();
                return steps;
            } catch (PairedFireProduct p) {
                steps.add(p.getPairedActualTrans());
            } catch (PairedFollowProduct p) {
                steps.add(p.exectraj);
            } catch (ExecProduct p) {
                throw new InternalError("unexpected product type in proof entry: " + p);
            }
        }
    }

    /**
     * Takes the specification steps after the implementation step, then checks the relation.
     */
    protected void doDrive(PairedSimulator sim, Step implStep, List specProgram, Entity duration)
      throws SimException {
        Step specStep = null;
        // Stop taking spec steps once the simulator cannot step. The relation is then not checked
        // either.
        for (Iterator i = specProgram.iterator(); i.hasNext() && sim.canStep(); ) {
            specStep = (Step)i.next();
            // Bind the step's choice substitutions or its duration variable before it runs.
            // Transitions pass a null duration, so only trajectories use it.
            if (specStep instanceof PairedActualTransition)
                ((PairedActualTransition)specStep).assignChoiceSubsts(sim);
            else
                ((PairedExecTrajectory)specStep).assignDurationVar(sim, duration);
            sim.pc = specStep;
            try {
                sim.execute();
            } catch (ExecProduct p) {
                throw new InternalError("unexpected execution product: " + p);
            }
            // Clear the modified marks after each spec step, so each step starts with none set.
            sim.clearModified();
        }
        if (sim.canStep() && !sim.evalBoolean((Evaluable)srel.getPredicate())) {
            // The spec step is still null here only when the spec program was empty, since the
            // relation is checked only while the simulator can step.
            if (specStep == null)
                sim.registerEvent(new SimRelFailedEvent(srel, "relation does not hold after "
                                                        + implStep + " with no spec step"));
            else
                sim.registerEvent(new SimRelFailedEvent(srel, "relation does not hold",
                                                        implStep, specStep));
        }
    }

    /** Nothing is connected to the implementation's transitions. */
    public void fireConnected(Simulator c, ActualTransition steped) {
    }

    public String getName() {
        return impl.getName();
    }

    public Enumeration enumVariables() {
        return impl.enumVariables();
    }

    public Enumeration enumModifiedVariables() {
        return impl.enumModifiedVariables();
    }

    public Vector getInvariants() {
        return impl.getInvariants();
    }

    public SimAutomaton getSimAutomaton() {
        return impl.getSimAutomaton();
    }

    /**
     * This wrapper stands for the implementation alone, whose name, variables and invariants it
     * returns.
     */
    public boolean isComposite() {
        return false;
    }

    public boolean isSimulatable() {
        return impl.isSimulatable();
    }

    public String toString() {
        return getName();
    }
}
