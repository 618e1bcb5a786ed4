package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.simulator.exec.ActualTransition;
import com.pelvetor.tioa.simulator.exec.ExecTrajectory;
import com.pelvetor.tioa.simulator.exec.NOPstep;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.exec.Step;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.simulator.ui.BadDeclaration;
import com.pelvetor.tioa.simulator.ui.BadScheduleEvent;
import com.pelvetor.tioa.simulator.ui.BeginStepEvent;
import com.pelvetor.tioa.simulator.ui.EndStepEvent;
import com.pelvetor.tioa.simulator.ui.ExecEndedEvent;
import com.pelvetor.tioa.simulator.ui.InitializedEvent;
import com.pelvetor.tioa.simulator.ui.InvariantFailedEvent;
import com.pelvetor.tioa.simulator.ui.SimEvent;
import com.pelvetor.tioa.simulator.ui.WhereFailedEvent;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;

/**
 * StepListener is the default listener for the simulator. It is responsible for
 * printing the trace beening simulated
 * 
 */
class StepListener extends BasicListener {
	/**
	 * Logger category for this class
	 */
	private static final IOACategory cat = IOACategory.getInstance(StepListener.class.getName());

	/**
	 * The step counter, printed before each numbered step.
	 */
	protected int pc = 0;
	
	/**
	 * The verbosity level for the step listener
	 */
	protected VerbosityEnum verbosity;
	
	/**
	 * Are we simulating a composite (or a automaton)?
	 */
	protected boolean compositeSimulation = false;

	
	/**
	 * Verbosity level of the StepListener
	 */
	protected static class VerbosityEnum implements Comparable {
		private String descr;
		private int priority;
		
		/**
		 * Construct a verbosity level descriptor of the given description and priority
		 */
		public VerbosityEnum(String argDescr, int argPriority) {
			descr = argDescr;
			priority = argPriority;
		}
		
		/**
		 * Compare with another VerbosityEnum by priority. From most to least verbose:
		 * <ol>
		 * <li> v3_full
		 * <li> v2_modified
		 * <li> v1_transitions
		 * <li> v0_traces
		 * </ol>
		 * @return -1 if this < other, 1 if this > other, 0 if they are equal in priority
		 */
		public int compareTo(VerbosityEnum other) {
			// Same instance is equal. Otherwise only priority counts, so two levels with equal
			// priority compare as 0 whatever their descriptions.
			if (this == other)
				return 0;
			if (priority == other.priority)
				return 0;
			else if (priority < other.priority)
				return -1;
			else
				return 1;
		}

		/**
		 * Compare with another object. Throws UnsupportedOperationException if the argument is not a VerbosityEnum
		 */
		public int compareTo(Object o) {
			// The raw Comparable entry point. Null or any non-VerbosityEnum argument throws
			// UnsupportedOperationException, not ClassCastException.
			if (o instanceof VerbosityEnum) 
				return compareTo((VerbosityEnum)o);
			else throw new UnsupportedOperationException("Bad comparison of " + this);
		}
		
		public String toString() { return descr; }
	}
	
	/** 
	 * Most verbose - print the entire state after each step; V3_STATE
	 */
	public static final VerbosityEnum V3_STATE = new VerbosityEnum("fullState", 3);
	/**
	 * More verbose - print the modified state after each step: V2_MODIFIED
	 */
	public static final VerbosityEnum V2_MODIFIED = new VerbosityEnum("modified", 2);
	/**
	 * Low verbose - print observable transtions: V1_TRANSITIONS
	 */
	public static final VerbosityEnum V1_TRANSITIONS = new VerbosityEnum("transitions", 1);
	/**
	 * Non verbose - print traces only (ie. inputs, outputs): V0_TRACES
	 */
	public static final VerbosityEnum V0_TRACES = new VerbosityEnum("traces",0);


	/**
	 * Construct a step listener for an automaton simulator.
	 */
	public StepListener(Simulator sim) {
		super(sim);
		// Without an explicit level, modified variables are printed after each step.
		verbosity = V2_MODIFIED;
	}

	/**
	 * Construct a step listner for an automaton simulator with a given verbosity
	 */
	public StepListener(Simulator sim, VerbosityEnum verbosity) {
		super(sim);
		this.verbosity = verbosity;
	}


	/**
	 * Pads the step number so the text after it starts in the same column. -1 gives five blanks,
	 * the width of "7:   ". 42 gives "42:  " and 123 gives "123: ". 1000 and above still get three
	 * blanks, so they run wider.
	 */
	protected String pc_space(int pc) {
		if (pc == -1) {
			return "     ";
		}
		String space = "   ";
		if ((pc > 9) && (pc < 100))
			space = "  ";
		else if ((pc>99) && (pc < 1000))
			space = " ";
		return "" + pc + ":" + space;
	}

	/**
	 * Handle simulation events and print out the trace. 
	 */
	public boolean handleSimEvent(SimEvent ev) {
		cat.debug(ev);
		
		if (ev instanceof InitializedEvent) {
			// A result >= 0 against V2_MODIFIED selects V2_MODIFIED and V3_STATE.
			if (verbosity.compareTo(V2_MODIFIED) >= 0) {
				System.out.println("Initialization");				
				printVars();
			} else 
				System.out.println("Automaton initialized");
			// Resetting here makes the first step after initialization print as step 1.
			pc = 0;
		}
	
		
		else if (ev instanceof BeginStepEvent) {
			Step s = ((BeginStepEvent) ev).getStep();
	
			// trajectory parts of order 2 and 3 continue the current step instead of starting a new one
			if (!(((s instanceof ExecTrajectory) && 
					(((ExecTrajectory)s).getOrder() == 2 ||
					   ((ExecTrajectory)s).getOrder() == 3)) || s instanceof NOPstep)) {
				// Only steps that open a new numbered entry reach this line. NOP steps, like
				// trajectory orders 2 and 3, keep the previous number.
				pc++;
				if (verbosity.compareTo(V2_MODIFIED) >= 0) {
					// Printed without a newline; the transition or trajectory line that follows
					// finishes it.
					System.out.print(pc_space(pc));
				}
			}
		}

		else if (ev instanceof NOPstep) {
			// Nothing to print for this event
		}
	
		else if (ev instanceof ActualTransition) {
			ActualTransition trans = (ActualTransition) ev;
			if (compositeSimulation) {
				// The flag must be set before the transition is printed below, so the output
				// carries the automaton name.
				trans.printAutomatonName = true;
			}

			if (verbosity.compareTo(V2_MODIFIED) >= 0) {
				if (trans.getConnectedOutput().equals("")) {
					System.out.println(ev);
				} else {
					System.out.println(ev + " --- Connected to :"+ trans.getConnectedOutput());
				}
				printVars();

			} else if (verbosity.compareTo(V1_TRANSITIONS) >= 0) {
				if (trans.getConnectedOutput().equals("")) {
					System.out.println(pc_space(pc) + trans.getDescription());
				} else {
					System.out.println(pc_space(pc) + trans.getDescription() + ", connected to:" + trans.getConnectedOutput());
				}

			} else if (trans.getTransition().getAction().getType() != 2) {
				if (trans.getConnectedOutput().equals("")) {
					System.out.println(pc_space(pc) + trans.getDescription());
				} else {
					System.out.println(pc_space(pc) + trans.getDescription() + ", connected to:" + trans.getConnectedOutput());
				}
			}
		}

		else if (ev instanceof EndStepEvent) {
			// Nothing to print for this event

		} else if (ev instanceof ExecEndedEvent) {
		
			System.out.println("No more steps");
			// Returns before the call to the base handler, so BasicListener never receives
			// ExecEndedEvent.
			return false;
	
		} else if (ev instanceof InvariantFailedEvent) {
			InvariantFailedEvent ife = (InvariantFailedEvent) ev;
			if (compositeSimulation) {
				System.out.println(">>>> Invariant " + ife.inv.getName() + " of component " + ife.inv.getAutomaton().getName() + " failed");
			} else {
				System.out.println(">>>> Invariant " + ife.inv.getName() + " failed");
			}
	
		} else if (ev instanceof WhereFailedEvent) {
			WhereFailedEvent wfe = (WhereFailedEvent) ev;
			if (compositeSimulation) {
				System.out.println(">>>> Where term of automaton " + wfe.getAutomaton().getName() + " failed for the given values of the formal parameters.");
			} else {
				System.out.println(">>>> Where term of automaton failed for the given values of the formal parameters.");
			}
			
		} else if (ev instanceof BadScheduleEvent) {
			BadScheduleEvent bse = (BadScheduleEvent) ev;
			System.out.println(">>>> Schedule problem: " + bse.eventDescription());
			
		} else if (ev instanceof BadDeclaration) {
			BadDeclaration bd = (BadDeclaration) ev;
			System.out.println(">>>> With Block problem: " + bd.eventDescription());
			
		} else if (ev instanceof ExecTrajectory) {
			ExecTrajectory traj = (ExecTrajectory) ev;
			if (compositeSimulation) {
				traj.printAutomatonName = true;
			}
			if (verbosity.compareTo(V2_MODIFIED) >= 0) {
				if (!compositeSimulation) {
					System.out.println(traj.toString());
				} else if (traj.getOrder() == 2 || traj.getOrder() == 3 ){
					// Five blanks keep continuation parts aligned with the pc_space column.
					System.out.println("     " + traj.toString());
				} else {
					System.out.println(traj.toString());
				}
				printVars();
	
			} else {
				// Below V2_MODIFIED a composite trajectory prints on one line. Order 1 opens it
				// with the step number, order 2 appends ", aut.name", and order 3 appends one more
				// part and ends the line. Orders 0 and 4 print a whole line; any other order
				// prints nothing.
				if (!compositeSimulation) {
					System.out.print(pc_space(pc) + "trajectory ");
					System.out.println(traj.getDescription());
	
				} else if (traj.getOrder() == 0) {
					System.out.println(pc_space(pc) + "trajectory " + traj.getDescription());
	
				} else if (traj.getOrder() == 1) {
					System.out.print(pc_space(pc) + "trajectory ");
					System.out.print(traj.getAutomaton().getName() + ".");
					System.out.print(traj.getTrajectory().getTrajectoryName());
					
				} else if (traj.getOrder() == 2) {
					System.out.print(", ");
					System.out.print(traj.getAutomaton().getName() + ".");
					System.out.print(traj.getTrajectory().getTrajectoryName());
					
				} else if (traj.getOrder() == 3) {
					System.out.print(", ");
					System.out.print(traj.getAutomaton().getName() + ".");
					System.out.print(traj.getTrajectory().getTrajectoryName());
					// Exactly 1.0 prints "unit"; anything else, e.g. 2.5, prints "units".
					System.out.println(" for " + traj.getDuration() + (traj.getDuration() == 1.0 ? " unit" : " units"));
					
				} else if (traj.getOrder() == 4) {
					System.out.print(pc_space(pc) + "trajectory ");
					System.out.println(traj.getDescription());
				}
			}
	
		} else {
			// Fallback for event types not matched above. The description is added only when it is
			// non-null and non-empty.
			System.out.print(">>>> Handling unknown event ");
			System.out.println(ev.toString() + ": ");
			String msg = ev.eventDescription();
			if ((msg != null) && (msg.length() != 0)) {
				System.out.println(msg);
			}
		}
	
		// Every event except ExecEndedEvent reaches BasicListener, and its result is what this
		// method returns.
		return super.handleSimEvent(ev);
	}

	
	
	/**
	 * Only the V2_MODIFIED instance, matched by identity, lists just the modified variables, with
	 * a placeholder when there are none. Every other level lists all variables. In composite mode
	 * each name is prefixed by its automaton name.
	 */
	protected void printVars() {
	
		Enumeration variables = getSimulator().enumModifiedVariables();
	
		if (verbosity == V2_MODIFIED) {
			variables = getSimulator().enumModifiedVariables();
			if (!variables.hasMoreElements()) {
				System.out.println("    <No modified state variables>");
			}
		} else {
			variables = getSimulator().enumVariables();
			if (variables.hasMoreElements()) {
				System.out.println("    State variables:");
			}
		}
	
		while (variables.hasMoreElements()) {
			SimVariable var = (SimVariable) variables.nextElement();
			if (compositeSimulation) {
				System.out.println("       " + var.getAutName() + "." + var.getName() + " -> " + var.value);
			} else {
				System.out.println("       " + var.getName() + " -> " +  var.value);
			}
		}
	}
	
	/**
	 *  Set the simulation mode to composite mode. 
	 *  Print the name of the component before the trace details
	 */
	
	public void setComposite() { compositeSimulation = true; };
}
