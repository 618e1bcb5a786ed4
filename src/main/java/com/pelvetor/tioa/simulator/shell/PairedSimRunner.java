/*
 * Drives a PairedSimulator step by step, moving the specification automaton alongside each
 * implementation step, until the step limit is reached or the simulator can go no further. It also
 * listens to simulator events: invariant failures are recorded so the final message reports
 * errors, and any error event ends the process.
 */
package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.ActualTransition;
import com.pelvetor.tioa.simulator.exec.ExecTrajectory;
import com.pelvetor.tioa.simulator.exec.PairedSimulator;
import com.pelvetor.tioa.simulator.exec.Step;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.PairedImplAutomaton;
import com.pelvetor.tioa.simulator.ui.EndStepEvent;
import com.pelvetor.tioa.simulator.ui.InvariantFailedEvent;
import com.pelvetor.tioa.simulator.ui.SimEvent;
import com.pelvetor.tioa.simulator.ui.SimListener;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.List;

  /**
   * Class <code>PairedSimRunner</code> runs a pair simulation.
   * @see PairedSimulator
   * 
   */
  
  class PairedSimRunner implements SimListener {

    /**
     * The step limit counts every loop iteration, including the final no-more-steps step.
     */
    public PairedSimRunner(PairedImplAutomaton autImpl, ActualAutInterface autSpec, PairedSimulator sim,
			   int maxIter) {
      this.autImpl = autImpl;
      this.autSpec = autSpec;
      this.sim     = sim;
      this.maxIter = maxIter;
    }


    /**
     * Initialize the both automata.
     */
    public void initialize() throws SimException {
      canContinue = sim.initialize();
    }

    /**
     * Each pass checks canContinue before the step limit; with maxIter 0 no step is taken and the
     * summary is printed at once.
     */
    public void run() throws SimException {
      for (int iter=0;  ; iter++) {
        if (canContinue == false) break;
        if (iter >= maxIter) break;
        // step the simulator
        Step implStep = sim.preStep();
        // A null step is still passed to doStep, which treats it as the no-more-steps step.
        if (implStep == null) {
          sim.doStep(implStep);  // this is the no-more-steps step
        } else {
          // ... or do other stuff if there is something to do
          if (debug.isDebugEnabled()) {
            debug.debug("implStep: " + implStep);
          }

          if (implStep instanceof ActualTransition) {
            ActualTransition implTrans = (ActualTransition) implStep;
            // The specification program is computed before doStep, so it is derived from the state
            // before the implementation transition runs; it is applied only afterwards.
            List specProgram = autImpl.preDriveSpecTrans(sim, implTrans);
            if (debug.isDebugEnabled()) {
              debug.debug("SpecProgram: " + specProgram);
            }
            sim.doStep(implTrans);
            // Runs the specification part after the implementation step, then EndStepEvent closes
            // the combined step.
            autImpl.doDriveSpecTrans(sim, implTrans, specProgram);
            sim.registerEvent
              (new EndStepEvent(implTrans, implTrans.getAutomaton()));
          } else if (implStep instanceof ExecTrajectory) {
            ExecTrajectory implTraj = (ExecTrajectory) implStep;
            List specProgram = autImpl.preDriveSpecTraj(sim, implTraj);
            if (debug.isDebugEnabled()) {
              debug.debug("SpecProgram: " + specProgram);
            }
            sim.doStep(implTraj);
            autImpl.doDriveSpecTraj(sim, implTraj, specProgram);
            sim.registerEvent
              (new EndStepEvent(implTraj, implTraj.getAutomaton()));
          }
        }
        // Refreshed after every iteration, including one whose step was neither a transition nor a
        // trajectory and so did nothing.
        canContinue = sim.canStep();
      }
      if (! errors) {
	System.out.println(">>>> No errors");	
      } else {
	System.out.println(">>>> Some errors occured during simulation");
      }
    }

    // SimListener
    public boolean handleSimEvent(SimEvent ev) throws SimException {
      if (PairedShell.debug.isDebugEnabled()) 
	PairedShell.debug.debug("HandleSimEvent: " + ev);
      // An invariant failure alone does not halt the run; it only changes the final summary.
      if (ev instanceof InvariantFailedEvent) {
        errors = true;
      }
      if (ev.isError()) {
        System.err.println(">>>> This event is an error; halting");
	errors = true;
        canContinue = false;
        // Any error event ends the whole process with status 1, so run never prints its summary in
        // that case.
        System.exit(1);
      }
      return ! ev.isError();
    }

    // internal state
    protected PairedSimulator    sim;
    protected PairedImplAutomaton autImpl;
    protected ActualAutInterface autSpec;
    protected int  maxIter;
    /**
     * Cleared by a failed initialize, by canStep, or by an error event.
     */
    protected boolean canContinue = true;
    protected boolean errors = false;
  private static final IOACategory debug = IOACategory.getInstance(PairedSimRunner.class.getName());
  }
