package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.il.nodes.BasicVariable;
import com.pelvetor.tioa.il.nodes.Invariant;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.ActualCompositeAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimVarRefTerm;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.simulator.ui.BeginStepEvent;
import com.pelvetor.tioa.simulator.ui.ExecEndedEvent;
import com.pelvetor.tioa.simulator.ui.InitializedEvent;
import com.pelvetor.tioa.simulator.ui.InvariantFailedEvent;
import com.pelvetor.tioa.simulator.ui.SimEvent;
import com.pelvetor.tioa.util.ArrayUtil;
import com.pelvetor.tioa.util.CollectionsUtils;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;
import java.util.Vector;

/**
  * This class handles the details of running a step
  * for a single automaton.<br>
  * Each step is executed until it finishes, after which
  * modified variables are cleared and, for unconnected action
  * transitions, the invariants are checked.
  */
public class Simulator extends ExecControl
{

	/*===== static declararions ====*/

	/** category for logging messages from this class */
	private static final IOACategory cat = IOACategory.getInstance(Simulator.class.getName());
	private static final IOACategory catInit = IOACategory.getInstance(Simulator.class.getName() + ".init");

	/*===== member declararions ====*/

	/** the automaton being simulated */
	protected ActualAutInterface aut;

	/**
	 * A mutable static, so a change affects every Simulator instance.
	 */
	public static int MAX_NDR_STEPS = 500;

	/**
	  * determines whether simulation can continue;
	  * set by <code>registerEvent</code>
	  */
	protected boolean canContinue = true;

	/*===== constructor declarations ====*/

	public Simulator(ActualAutInterface aut)
	{
		// The top-level simulator has no parent control. Copies made by newControl pass this
		// simulator as their parent.
		super(null);
		this.aut = aut;
	}

	/*===== method declararions ====*/

	public Simulator getSimulator()
	{
		return this;
	}

	/**
	  * Initializes the simulator.
	  */
	public boolean initialize()
	  throws SimException
	{
		// Resetting canContinue is what allows initialize to restart a simulation that has ended
		// or stopped.
		canContinue = true;
		// Clearing here drops marks left by a previous run. The second clear below drops marks
		// made by initialization, so the first step reports only its own changes.
		clearModified();
		/* call initialize on all the Sim Automatons */
		aut.initialize(this);

		registerEvent(new InitializedEvent());
		// A failed invariant registers an event that may clear canContinue, and the return value
		// reflects that.
		checkInvariants();
		clearModified();
		return canContinue;
	}

	/**
	  * Sets up single step by returning the next step.
	  * Steps can be actual transitions, trajectories,
	  * or null values (which indicate the end of the
	  * execution trace).
	  *
	  * @return a step, or null if no more steps are available
	  * @exception SimException thrown by step constructors
	  */

	public Step preStep()
	  throws SimException
	{


		// After the trace ends, or after an event stops the simulation, no further step is taken
		// until initialize is called.
		if (!canContinue)
		{
			throw  new SimException("No more automaton steps");
		}


		Step result = aut.nextStep(this);
		if (result != null)
		{
			// If registering this event returns false, canContinue turns false, and doStep's loop
			// will not execute the step.
			registerEvent(new BeginStepEvent(result, result.getAutomaton()));
		}
		return result;
	}

	public Step doStep(Step step)
	   throws SimException
	{
		return doStep(step, true);
	}

	/**
	  * Execute  step.
	  * Steps can be actual transitions, trajectories,
	  * or null values (which indicate the end of the
	  * execution trace).
	  *
	  * @return the step that was executed
	  * @exception SimException thrown by step execution
	  */

	public Step doStep(Step step, boolean beginEventFlag)
	  throws SimException
	{



		// A null step marks the end of the trace. The simulator then stays stopped until
		// initialize is called.
		if (step == null)
		{
			ExecEndedEvent ev = new ExecEndedEvent(this);
			registerEvent(ev);

			canContinue = false;

		}else
		{

			// pc is the next code to run. Each execute advances or clears it, and the loop ends
			// when pc is null or an event has stopped the simulation.
			pc = step;

			// Any ExecProduct escaping a step becomes an InternalError, so steps must absorb their
			// own products.
			try
			{
				//take step

				int counter = 0;
				cat.debug("About to execute step " + step);
				while ((pc != null) && canContinue)
				{
					counter++;
					cat.debug("Looping actualTransition/execTrajectory: " + new Integer(counter) + ": " + pc);
					pc.execute(this);
					if (!(pc instanceof ActualTransition))
					{
					}
				}
				//check whether to reset
				if (
				 (step instanceof ExecTrajectory) ||
				 ((step instanceof ActualTransition) &&
				  !((ActualTransition)step).isConnected()))
				{

					// Modified marks are cleared only after trajectories and unconnected
					// transitions. After a connected transition they are kept.
					clearModified();
				}

			}catch(ExecProduct p)
			{
				// products are not anticipated when running a step
				throw  new InternalError("unexpected execution product: " + p);
			}

			if (canContinue)
			{
				if ((step instanceof ActualTransition) &&
				 !((ActualTransition)step).isConnected())
				{

					// Invariants are checked only after an unconnected transition, and only while
					// the simulation can continue. Trajectories and connected transitions skip the
					// check.
					checkInvariants();
				}


			}

		}
		// Returns the step that was passed in, including null at the end of the trace.
		return step;
	}


	/**
	  * Executes the next automaton step and checks invariants.
	  * Steps can be actual transitions, trajectories,
	  * or null values (which indicate the end of the
	  * execution trace).
	  *
	  * @return a step, or null if no more steps are available
	  * @exception SimException thrown by step constructors
	  */
	public Step step()
	  throws SimException
	{
		cat.debug("step()");
		Step step = preStep();



		// Connected transitions are fired through the automaton before the step itself executes.
		if (step instanceof ActualTransition)
		{
			// fire the transitions connected to this one
			aut.fireConnected(this, (ActualTransition)step);
		}

		doStep(step);

		return  step;
	}

	/**
	  * Determines whether the simulator can take another step.
	  * This becomes false when a registered event stops the
	  * simulation (for instance a failed invariant) or the
	  * execution has ended.
	  * <p>
	  * Note that the simulator can be restarted by calling
	  * the <CODE>initialize</CODE> method.
	  * </p>
	  * @return <CODE>true</CODE> if the simulator can take another step
	  */
	public boolean canStep()
	{
		return  canContinue;
	}

	/**
	  * Returns the automaton being simulated.
	  * @return the automaton being simulated
	  */
	public final ActualAutInterface getAutomaton()
	{
		return  aut;
	}

	/*===== protected method declararions ====*/

	/**
	  * Checks invariants of this automaton
	  * @return true if all invariants held
	  */
	protected boolean checkInvariants()
	  throws SimException
	{

		cat.debug(aut.getName() + "'s state variables are " +
			CollectionsUtils.makeString(aut.enumVariables()));

		boolean someFailed = false;
		for (Enumeration items = aut.getInvariants().elements(); items.hasMoreElements();)
		{
			Invariant inv = (Invariant)items.nextElement();
		    // Each invariant predicate must be Evaluable, or this cast fails.
		    if (!evalBoolean((Evaluable)inv.getPredicate()))
    	    {
     	    	someFailed = true;
      	    	// Every invariant is evaluated even after one fails, and each failure registers
      	    	// its own event. canContinue can only go from true to false here.
      	    	canContinue = registerEvent(new InvariantFailedEvent(inv)) && canContinue;
    	    }
		}
		return  !someFailed;
	}

	/**
	  * After a step, gives back the variables modified during that step.
	  *
	  *  @return an enumeration of <CODE>SimVariables</CODE>.
	  */
	public final Enumeration enumModifiedVariables()
	{
		return  aut.enumModifiedVariables();
	}

	/**
	  * Gives back the variables exported by the automaton
	  *
	  *  @return an enumeration of <CODE>SimVariables</CODE>.
	  */
	public final Enumeration<SimVariable> enumVariables()
	{
		return  aut.enumVariables();
	}

	/**
	  * Registers an event.
	  * @param ev the event
	  * @return true if reporting can continue
	  */
	public boolean registerEvent(SimEvent ev)
	 throws SimException
	{
		boolean result = super.registerEvent(ev);
		// A single false registration stops the simulator. A later true result does not restart
		// it.
		canContinue = canContinue && result;
		return  result;
	}

	/* create a new Simulator based on this one */
	public ExecControl newControl(Executable pc)
	{
		cat.debug("newControl(" + pc + ")");
		// The private copy constructor leaves aut unset, so it is assigned afterwards to share
		// this simulator's automaton.
		Simulator sim = new Simulator(this, pc);
		sim.aut = aut;
		return  sim;
	}

	/* create a new Simulator for the given automaton based on this one */

	public ExecControl newControl(Executable pc, ActualAutInterface aai)
	{
		cat.debug("newControl(" + pc + ")");
		Simulator sim = new Simulator(this, pc);
		// The copy simulates aai instead of this simulator's automaton.
		sim.aut = aai;
		return  sim;
	}

	// create a copy
	private Simulator(ExecControl c, Executable pc)
	{
		super(c, pc);
	}

	/**
	  * Evaluates a vector, replacing unresolved references to
	  * variables that name an automaton with that automaton.
	  */


	public final Vector evalVector(Vector v, boolean asLValue)
	  throws SimException
	{
		cat.debug("first vector " + ArrayUtil.makeString(v.toArray()));
		Vector newvec =
		  super.evalVector(v, asLValue);

		// A null result from the base evaluation is returned unchanged.
		if (newvec == null)
		{
			return  newvec;
		}


		cat.debug("doing sim-specific checks for vector " + ArrayUtil.makeString(newvec.toArray()));

		cat.debug("myAut is: " + aut.getName());

		/*
	   	handle references that evaluate to nothing but
	   	name an automaton known to this simulator
		 */

		for (int i = 0; i < newvec.size(); ++i)
		{
			Entity ent = (Entity)newvec.elementAt(i);
			if (ent == null)
			{
				// Null entries are matched to the unevaluated term at the same index, so v and
				// newvec must line up one to one.
				Evaluable ev = (Evaluable)v.elementAt(i);

				if (ev instanceof SimVarRefTerm)
				{
					SimVarRefTerm svrt = (SimVarRefTerm)ev;
					BasicVariable var = (BasicVariable)svrt.getRefVariable();
					// A reference that evaluated to nothing but names a known automaton is
					// replaced by that SimAutomaton. Names matching no automaton stay null.
					SimAutomaton primaut = getAutForName(var.getName());
					if (primaut != null)
					{
						cat.debug("making an Entity in the result an Automaton");
						newvec.setElementAt(primaut, i);
					}
				}
			}
		}

		return  newvec;
	}

	protected SimAutomaton getAutForName(String name)
	   throws SimException
	{
		cat.debug("getAutForName : " + name);
		// Lookup order is this automaton's name, then the automaton it is based on, then a
		// component of a composite. The first match wins, and null means no match.
		if (name.equals(aut.getName()))
		{
			return  aut.getSimAutomaton();
		}

		if (aut.getSimAutomaton() instanceof SimPrimitiveAutomaton)
		{
			SimPrimitiveAutomaton simAut = (SimPrimitiveAutomaton)aut.getSimAutomaton();
			if(simAut.getBasedOnAutomaton() != null)
			{
				if(name.equals(simAut.getBasedOnAutomaton()))
				{
					return simAut;
				}
			}

		}




		if (aut instanceof ActualCompositeAutomaton)
		{
			ActualCompositeAutomaton aCa = (ActualCompositeAutomaton)aut;
			cat.debug("aCa:" + aCa.getName());
			ActualAutomaton aa = aCa.getCompAutomaton(name);

			if(aa != null)
			{
				return aa.getSimAutomaton();
			}



		}
		return  null;
	}
}
