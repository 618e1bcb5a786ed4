/*
 * Prints what happens during a paired run, at a level of detail fixed by its verbosity. Steps of
 * the specification automaton are told apart from implementation steps by identity: at V2_MODIFIED
 * or above they are indented and followed by the specification's variables, below that they are
 * printed with -1 in place of the step counter. Events it does not recognize go on to
 * StepListener.
 */
package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.simulator.exec.ActualTransition;
import com.pelvetor.tioa.simulator.exec.ExecTrajectory;
import com.pelvetor.tioa.simulator.exec.PairedSimulator;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.PairedImplAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.simulator.ui.ExecEndedEvent;
import com.pelvetor.tioa.simulator.ui.InitializedEvent;
import com.pelvetor.tioa.simulator.ui.InvariantFailedEvent;
import com.pelvetor.tioa.simulator.ui.SimEvent;
import com.pelvetor.tioa.simulator.ui.SimRelFailedEvent;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;

  /**
   * Class <code>PairedStepListener</code> responds to events by printing information.
   * 
   */
  
 class  PairedStepListener extends StepListener {

    /**
     * Leaves the verbosity to StepListener's own default.
     */
    public PairedStepListener
    (PairedSimulator sim,
     PairedImplAutomaton implAut, ActualAutInterface specAut) {
      super(sim);
      this.implAut  = implAut;
      this.specAut = specAut;
    }

    public PairedStepListener
    (PairedSimulator sim,
     PairedImplAutomaton implAut, ActualAutInterface specAut, 
     StepListener.VerbosityEnum verbosity) {
      super(sim, verbosity);
      this.implAut  = implAut;
      this.specAut = specAut;
    }

    public boolean handleSimEvent(SimEvent ev) {
      cat.debug("Handle sim event:"+ev);
      // At V2_MODIFIED or above, initialization prints both automata's variables, implementation
      // first; the step counter is reset either way.
      if (ev instanceof InitializedEvent) {
	if (verbosity.compareTo(V2_MODIFIED) >= 0) {
          System.out.println("Initialization");
          printVars(implAut, false);
          printVars(specAut, true);
	} else {
	  System.out.println("Automaton initialized" );
	}
        pc = 0;
      } else if (ev instanceof ActualTransition) {
        ((ActualTransition)ev).printAutomatonName = true;
	if (verbosity.compareTo(V2_MODIFIED) >= 0) {
	  printTransitionInfo((ActualTransition)ev);
	} else {
	  ActualTransition trans = (ActualTransition) ev;
	  if (verbosity.compareTo(V1_TRANSITIONS) >= 0) {
	    System.out.print(pc_space((trans.getAutomaton() != specAut) ? pc : -1));
	    System.out.println(trans.getDescription());
	  } else {
	    // Below V1_TRANSITIONS, transitions whose action type is 2 are not printed at all.
	    if (trans.getTransition().getAction().getType() != 2) {
	      System.out.print(pc_space(pc));
	      System.out.println(trans.getDescription());
	    }
	  }
	}
      } else if (ev instanceof ExecTrajectory) {
	if (verbosity.compareTo(V2_MODIFIED) >= 0) {
          printTrajectoryInfo((ExecTrajectory)ev);
	} else {
	  ExecTrajectory traj = (ExecTrajectory) ev;
	  traj.printAutomatonName = true;
	  System.out.print(pc_space((traj.getAutomaton() != specAut) ? pc : -1));
	  System.out.println(traj.toString());
	}
      } else if (ev instanceof ExecEndedEvent) {
        System.out.println("No more steps");
        // Returns false only for the end of execution; every other event it handles returns true.
        return false;
      } else if (ev instanceof InvariantFailedEvent) {
        InvariantFailedEvent ife = (InvariantFailedEvent) ev;
        System.out.println(">>>> Invariant "+ife.inv.getName()+" failed");
      } else if (ev instanceof SimRelFailedEvent) {
        SimRelFailedEvent srfe = (SimRelFailedEvent) ev;
        System.out.println(">>>> "+srfe.eventDescription());
      } else {
        // Anything not handled above, such as end-of-step events, falls back to StepListener.
        return super.handleSimEvent(ev);
      }
      return true;
    }

    /**
     * Specification steps are indented by five spaces; an implementation step prints the
     * implementation's variables, a specification step the specification's.
     */
    protected void printTransitionInfo(ActualTransition t) {
      t.printAutomatonName = true;
      if (t.getAutomaton() == specAut) {
        System.out.println("     "+t.eventDescription());
        printVars(specAut, true);
      } else {
        System.out.println(t.eventDescription());
        printVars(implAut, false);
      }
    }

    protected void printTrajectoryInfo(ExecTrajectory t) {
      t.printAutomatonName = true;
      if (t.getAutomaton() == specAut) {
        System.out.println("     trajectory "+t.getDescription());
        printVars(specAut, true);
      } else {
        System.out.println("trajectory "+t.getDescription());
        printVars(implAut, false);
      }
    }

    /**
     * Only at exactly V2_MODIFIED are just the modified variables printed; V3_STATE prints all of
     * them. Each line reads automaton name, variable name, then value.
     */
    protected void printVars(ActualAutInterface aut, boolean isSpec) {
      Enumeration vars;
      if (verbosity == StepListener.V2_MODIFIED) {
        vars = aut.enumModifiedVariables();
      } else {
        vars = aut.enumVariables();
      }
      while (vars.hasMoreElements()) {
        SimVariable var = (SimVariable) vars.nextElement();
        System.out.println
          ("       "+var.getAutName()+"."+var.getName()+" -> "+var.value);
      }
    }

    private PairedImplAutomaton implAut;
    private ActualAutInterface specAut;
  private static final IOACategory cat = IOACategory.getInstance(PairedStepListener.class.getName());
  }
