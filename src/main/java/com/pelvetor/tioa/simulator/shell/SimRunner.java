/*
 * Runs a single automaton through a Simulator until it reaches a step limit or can no longer step,
 * then prints whether any error was seen. As a listener it records invariant failures for that
 * summary and ends the process on any error event.
 */
package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.ExecTrajectory;
import com.pelvetor.tioa.simulator.exec.NOPstep;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.exec.Step;
import com.pelvetor.tioa.simulator.ui.EndStepEvent;
import com.pelvetor.tioa.simulator.ui.InvariantFailedEvent;
import com.pelvetor.tioa.simulator.ui.SimEvent;
import com.pelvetor.tioa.simulator.ui.SimListener;
import com.pelvetor.tioa.util.logger.IOACategory;

  /**
   * Class <code>SimRunner</code> runs a simulation.
   * 
   */
  
class SimRunner implements SimListener {

  public SimRunner(Simulator sim, int maxIter) {
    this.sim     = sim;
    this.maxIter = maxIter;
  }


  /**
   * Initialize the automaton.
   */
  public void initialize() throws SimException {
    canContinue = sim.initialize();
  }

  public void run() throws SimException {
    // trajectory steps of order 1 or 2 and NOP steps are filtered:
    // they do not count towards maxIter and are not reported
    for (int iter=0, numFilteredSteps=0; ; iter++) {
      if (canContinue == false) break;
      // iter minus numFilteredSteps counts only unfiltered steps. With maxIter 2 and steps
      // transition, order-1 trajectory, transition, the loop runs three times before stopping.
      if (iter-numFilteredSteps >= maxIter) break;
      Step step = sim.step();
      // A null step is neither filtered nor reported, but it still counts toward maxIter.
      if (step instanceof ExecTrajectory
          && (((ExecTrajectory) step).getOrder() == 1 || ((ExecTrajectory) step).getOrder() == 2)
          || step instanceof NOPstep) {
        numFilteredSteps++;
      } else if (step != null) {
        sim.registerEvent(new EndStepEvent(step, step.getAutomaton()));
      }
      canContinue = sim.canStep();
    }
    if (! errors) {
      System.out.println("No errors");	
    } else {
      System.out.println(">>>> Some errors occured during simulation");
    }
  }

  // SimListener
  public boolean handleSimEvent(SimEvent ev) throws SimException {
    if (ev instanceof InvariantFailedEvent) {
      errors = true;
    }
    if (ev.isError()) {
      System.err.println(">>>> This event is an error; halting");
      // Set before exit, though exit ends the process regardless.
      canContinue = false;
      System.exit(1);
    }
    // Returns canContinue, so the simulator sees false once an error has stopped the run.
    return canContinue;
  }

  // internal state
  protected Simulator sim;
  protected boolean canContinue = true;
  protected boolean errors = false;
  protected int  maxIter;
  private static final IOACategory cat = IOACategory.getInstance(SimRunner.class.getName());
  }
