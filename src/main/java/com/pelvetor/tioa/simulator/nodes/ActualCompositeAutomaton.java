package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.Action;
import com.pelvetor.tioa.il.nodes.BasicILElement;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.State;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.runtime.adt.AugmentedRealSort;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.ActualTransition;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.ExecTrajectory;
import com.pelvetor.tioa.simulator.exec.FireProduct;
import com.pelvetor.tioa.simulator.exec.FollowProduct;
import com.pelvetor.tioa.simulator.exec.NOPstep;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.exec.Step;
import com.pelvetor.tioa.simulator.exec.StepsExceededProduct;
import com.pelvetor.tioa.simulator.nodes.ndr.SimCompositeAutomaton;
import com.pelvetor.tioa.simulator.ui.WhereFailedEvent;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Representation of an actual automaton (aut) parameterized by a sequence of actuals
 * (platts).
 * aut = SimAutomaton
 * platts = vector of Actuals
 */

public class ActualCompositeAutomaton
extends BasicILElement
implements ActualAutInterface
{

		public static final int RANDOM_SELECT = 1;		/* policies for selecting the */
		public static final int UNIFORM_SELECT = 2; 	/* next component to step     */
		public static final int WEIGHT_SELECT = 3;

    /**
     * weights, totalWeights and weightsHash are filled by setWeights and read only under
     * WEIGHT_SELECT.
     */
    private static int [] weights;
		private static int totalWeights;
		private static Hashtable weightsHash;

		protected ExecControl scheduleControl = null;
    private static final IOACategory cat =
    	IOACategory.getInstance(ActualCompositeAutomaton.class.getName());

    /** Composite Automaton this actual represents */
    protected SimCompositeAutomaton aut;
    /** Actuals of this actual */
    protected Vector<Evaluable> actuals;
		/** The collection of primitive automata that make up this composite.*/
		protected Vector<PrimitiveAutomaton> primitiveAutomata;
		/** Indicates whether it is possible that this composite automaton can be
		*   simulated. */
		protected boolean canSimulate = true;
		/** Index of the component that should be given the opportunity
		*   to initiate next time around. */
		protected int nextComponent = 0;
    
    private int numberSimulatable = 0;

		public static int componentSelectionPolicy = UNIFORM_SELECT;

    /** Picks components under RANDOM_SELECT and WEIGHT_SELECT; -rseed seeds it. */
    private static Random randGenerator = new Random();

    public static void setSeed(long seed) {
    	randGenerator.setSeed(seed);
    }


    /** Empty component list used by the two-argument constructor */
    protected static final Vector emptyVector = new Vector();

    public boolean isSimulatable(){
    	return canSimulate;
    }
    public void setNotSimulatable(){
    	canSimulate = false;
    }

    /**
     * Creates an actual composite automaton for simulation1.
     * @param aut Automaton this actual represents
     * @param actuals Actuals of this actual
     * @exception SimException Failed to create 
     */
	public ActualCompositeAutomaton(SimCompositeAutomaton aut, Vector actuals)
    throws SimException
	{
		// emptyVector is shared by every instance built this way and must not be modified. With no
		// components, nextStep_components throws a SimException.
		this(aut, actuals, emptyVector);
	}
 
    /**
     * Creates an actual composite automaton for simulation1.
     * @param aut Automaton this actual represents
     * @param actuals Actuals of this actual
     * @param components Vector of ActualAutomatons to which this automaton is built of
     * @exception SimException Failed to create 
     */
	public ActualCompositeAutomaton(SimCompositeAutomaton aut, Vector<Evaluable> actuals, Vector components)
    throws SimException
	{
		this.aut = aut;
		this.actuals = actuals;
		this.primitiveAutomata = components;
    // Starts by counting every component as simulatable.
    numberSimulatable = primitiveAutomata.size();
	}

    /**
     * Prepares the automaton for simulation with a particular builtin.
     * This method is called once per automaton and prior to any simulation steps.
     * Initial evaluation of the NDR is not done here, but rather on the first
     * call to nextStep.
     * @param c The simulator
     * @exception SimException Failed to initialize
     */
    public final void initialize(ExecControl c)
    throws SimException {
    	this.initialize(c, true);
    }

    /**
     * Prepares the automaton for simulation with a particular builtin.
     * This method is called once per automaton and prior to any simulation steps.
     * Initial evaluation of the NDR is not done here, but rather on the first
     * call to nextStep.
     * @param c The simulator
     * @param initState Are we to initialze the primitive automata
     * @exception SimException Failed to initialize
     */
		 public void initialize(ExecControl c, boolean initState)
     throws SimException
     {
      // Set formal parameters to actual arguments
      Vector<Term> formals = aut.getFormals();
      int n = actuals.size();
      for (int i = 0; i < n; i++) {
      		cat.debug("class : " + ((Object)formals.elementAt(i)).getClass());
          // Each formal is expected to be a SimVarRefTerm. Only as many formals as there are
          // actuals are assigned.
          SimVarRefTerm simVar = (SimVarRefTerm)formals.elementAt(i);
          Evaluable actLit = (Evaluable)actuals.elementAt(i);
			Entity act = actLit.evaluate(c, false);
			cat.debug("sim var : " + simVar);
			cat.debug("act : " + act);
			simVar.assign(c, act);
      cat.debug("sim var : " + simVar);
        
      }
      // Check invariant

      Evaluable where = (Evaluable)aut.getWhere();
      // A failed where clause is only reported as an event. Initialization continues.
      if (!c.evalBoolean(where))
          c.registerEvent(new WhereFailedEvent(aut));

      // initialize all primitive automata.
			for (Enumeration e = primitiveAutomata.elements(); e.hasMoreElements(); ){
          ((ActualAutInterface)e.nextElement()).initialize(c, initState);
			}

      // set initial values for NDR schedule program vars
      if (aut.getNDRStates() != null)
        initializeStates(c, aut.enumScheduleStates());
   		// Every component needs a duration entry before nextStep. nextStep_from_component reads it
   		// without a null check. Components are cast to ActualAutomaton here.
   		for(Enumeration e = primitiveAutomata.elements(); e.hasMoreElements(); ){
				ActualAutomaton actAut = (ActualAutomaton) e.nextElement(); 
				duration.put(actAut, new Double(0));
			}

      // The NDR is not evaluated at initialization.
  }

  /** Assigns initial values for the NDR program variables */
  protected static void initializeStates(ExecControl c, Enumeration e)
    throws SimException {
      while (e.hasMoreElements()) {
          State state = (State) e.nextElement();
          Evaluable val = (Evaluable) state.getInitialValue();
          SimVariable var = (SimVariable) state.getVariable();
          // Without an initial value, the variable gets a new entity of its sort.
          if (val != null)
              var.assign(c, val.evaluate(c,false));
          else
              var.assign(c, ((SimSort) var.getSort()).newEntity());
      }
  }

    /**
     * Returns the next step that this automaton can take.
     * @param c The simulator
     * @return Next step
     * @exception SimException Failed to get the next transition
     */
    public Step nextStep(ExecControl c)
    throws SimException
    {
      // Without NDR schedule states, components are chosen by componentSelectionPolicy.
      if (aut.getNDRStates() == null)
        return nextStep_components(c);

      // Initialize NDR program
      if (scheduleControl == null) {
        cat.debug("Creating new scheduleControl");
        scheduleControl = c.newControl(aut.getSchedulePC());
      }

      try {
        // Execute NDR program
        scheduleControl.execute(Simulator.MAX_NDR_STEPS);
      } catch (FireProduct f) {
        cat.debug("Fire Product");
        // Once a component has started a trajectory of infinite duration, any later step the
        // schedule gives that component ends the simulation of this composite.
        if(infinite_trajectory.contains(f.actualTrans.getAutomaton())){
          return abort();
        }
        else
          return f.actualTrans;
      } catch (FollowProduct f) {
        cat.debug("Follow Product");
        ExecTrajectory execTraj = f.exectraj;
        if(infinite_trajectory.contains(execTraj.getAutomaton())){
          return abort();
        }
        else{
					if (execTraj.getDuration() == AugmentedRealSort.POS_INFTY)
         		infinite_trajectory.add(execTraj.getAutomaton());
          return execTraj;
        }
      } catch (StepsExceededProduct e) {
        throw new SimException("Schedule of " + getName() + " ran " + Simulator.MAX_NDR_STEPS
                               + " steps without firing a transition or following a trajectory");
      } catch (ExecProduct e) {
          throw new InternalError(
                  "unexpected product type in NDR evaluation");
      }

      // Program is terminated
      cat.debug("Returning null for actual transition");
      // The schedule program has ended. Reset it and mark this composite as no longer simulatable.
      scheduleControl = null;
			canSimulate = false;
      return(null);
    }

    protected Vector<ActualAutomaton> infinite_trajectory = new Vector<ActualAutomaton>();
    protected Step abort(){
      System.err.println("Warning: Steps scheduled after an infinite duration trajectory in automaton " + getName() +
        " were not executed");
      scheduleControl = null;
			canSimulate = false;
      return null;
    }

  private	boolean should_follow_trajectories = false;
  private double dur;
  private Vector<ExecTrajectory>	trajs_to_follow = new Vector<ExecTrajectory>();
  /** How many trajectories were queued together. */
  private int batchSize;

		private Step nextStep_components(ExecControl c)
		throws SimException {
			if(should_follow_trajectories){
				return next_trajectory();
			}
			
			ActualAutInterface component = nextComponent(c);
			Step next = component == null ? null : nextStep_from_component(component, c);
			// A component with no step leaves the turn to another, until none can step.
			while(next == null && !should_follow_trajectories && numberSimulatable > 0
			      && (component = nextComponent(c)) != null){
				next = nextStep_from_component(component, c);
			}
			// null with should_follow_trajectories set means every component has just started a
			// trajectory. The first queued trajectory is returned at once.
			if(next == null && should_follow_trajectories){
				cat.debug("Following all trajectories for " + dur);
				return next_trajectory();
			}
			return next;
		}

	/**
	 * Hands out one queued trajectory, shortened to the common duration dur, and charges dur
	 * against that automaton's remaining duration. It returns null only if the queue is empty.
	 */
	private ExecTrajectory next_trajectory(){
		if(!trajs_to_follow.isEmpty()){
			ExecTrajectory traj = trajs_to_follow.lastElement();
			ExecTrajectory copy = new ExecTrajectory(traj.getAutomaton(),(SimTrajectory) (traj.getTrajectory()), new SimLiteralTerm(traj.getDurationSort(), dur));
			// The order field tags position in the batch. 1 means the first copy of the batch,
			// and 2 means any later copy. The last copy is retagged below: 1
			// becomes 4 (first and last) and 2 becomes 3.
			if(trajs_to_follow.size() == batchSize)
        copy.setOrder(1);
      else
        copy.setOrder(2);
			trajs_to_follow.remove(traj);
			// For example, with remaining a=3, b=5 and dur=3, a drops to 0 and stops waiting. b
			// keeps 2 and stays waiting into the next round.
			double new_duration = duration.get(copy.getAutomaton()).doubleValue() - dur;
			duration.put(copy.getAutomaton(), new_duration);
			if(new_duration == 0){
				cat.debug(copy.getAutomaton().getName() + " no longer in trajectory_waiting");
				trajectory_waiting.remove(copy.getAutomaton());
			}
			cat.debug(copy);
			if(trajs_to_follow.isEmpty()){
				cat.debug("Done following all trajectories.");
				should_follow_trajectories = false;
				if(copy.getOrder() == 1)
          copy.setOrder(4);
        else
          copy.setOrder(3);
			}
			return copy;
		}
		else{
			cat.debug("Error");
			return null;
		}
	}

		private ActualAutInterface nextComponent(ExecControl c) throws SimException{
			cat.debug("In Composite Next Transition\n");


			// clone the vector of automata so we can play with it.
			Vector clonedPA = (Vector)primitiveAutomata.clone();
			int sizePA = clonedPA.size();
			int randomInt;
			ActualAutInterface actAut = null;
			try{
				// An empty component list throws here. Past this point sizePA is always at least
				// 1.
				actAut = (ActualAutInterface)clonedPA.get(0);
			}catch ( Exception e ){
				throw new SimException("Must declare at least one component in Composite Automaton");
			}

			// if there are any automata to check, check them.
			if (sizePA > 0 && numberSimulatable > 0){
				// determine which composite to give next opportunity to initiate->
				switch(componentSelectionPolicy){
					// choose a case
					case RANDOM_SELECT:
						int lo=0, hi=sizePA-1;			
						randomInt = 0;
						// if there is more than one component to select from, pick one.
						if(sizePA > 1){
							int n = hi-lo+1;
							// randomInt = randomly chosen element in lo..hi
							randomInt = randGenerator.nextInt() % n;
							if( randomInt < 0 ) 
								randomInt = -randomInt;    
						}
						// also remove the one we pick.
						actAut = (ActualAutInterface)clonedPA.remove(randomInt);
						sizePA = clonedPA.size();
						break;
	
					case UNIFORM_SELECT:
						// The index is advanced before the pick. With three components and
						// nextComponent starting at 0, the order is 1, 2, 0, 1, …
						if(sizePA > 1){
							nextComponent++;
							if(nextComponent == sizePA)
								nextComponent = 0;
						}
						else
							nextComponent = 0;
						actAut = (ActualAutInterface)clonedPA.get(nextComponent);	
						break;

					case WEIGHT_SELECT:
						lo=0;
						hi=weights[totalWeights];			
						// no weighted component can step any more
						if(hi == 0)
							return null;
						randomInt = 0;
						int n = hi-lo;
						// randomInt = randomly chosen element in lo..hi-1
						randGenerator.nextInt();
						randomInt = randGenerator.nextInt() % n;
						if( randomInt < 0 ) 
							randomInt = -randomInt;    
						actAut = getWeightedComp(randomInt);
						break;
				}

				cat.debug("act aut returned : " + actAut.getName());
				return actAut;
			}
      // null is returned when numberSimulatable has reached 0 (or no weighted component is left).
      return null;
    }

			private HashSet<ActualAutomaton> trajectory_waiting = new HashSet<ActualAutomaton>();
			private HashMap<ActualAutomaton, Double> duration = new HashMap<ActualAutomaton, Double>();
			private HashMap<ActualAutomaton, ExecTrajectory> traj_to_follow = new HashMap<ActualAutomaton, ExecTrajectory>();

      private Step nextStep_from_component(ActualAutInterface actAut, ExecControl c)
      throws SimException
			{


				// A component still partway through an earlier trajectory yields to the first
				// component that is not waiting and can still step. If every component is waiting,
				// it falls through and is asked for a step itself. The recursive call cannot loop: the yielded
				// component is not waiting, so its duration is never above zero.
				if (duration.get(actAut).doubleValue() > 0){
					cat.debug("This automaton did not finish executing " + traj_to_follow.get(actAut));

					HashSet<ActualAutomaton> W = new HashSet<ActualAutomaton>();
					for(Iterator i = primitiveAutomata.iterator(); i.hasNext();){
						ActualAutomaton aa = (ActualAutomaton) i.next();
						if(!trajectory_waiting.contains(aa) && aa.isSimulatable()){
							W.add(aa);
							cat.debug("adding to W:" + aa.getName());
						}
					}
					if(!W.isEmpty()){
						ActualAutomaton yield = W.iterator().next();
						cat.debug("Yielding to " + yield.getName());
						return (nextStep_from_component(yield, c));
					}

				}

				String lastAut = "", lastAction = "";
				boolean lastInputCanceled = false;
				// skip this aut if it is unable to simulate anymore.
				if( !actAut.isSimulatable() ){
					cat.debug("Aut not simulatable : "+actAut.getName()+" simulatable left : "+numberSimulatable);
					return null;
				}
				cat.debug("Checking transitions for:"+actAut.getName());
				Step step = actAut.nextStep(c);
                // null (no step) takes the else branch below
                if (step == null || step instanceof ActualTransition){
                    ActualTransition  actTrans = (ActualTransition) step;
                    if (actTrans != null){
                        cat.debug("Returning Actual Transition");
                        cat.debug("\nTrans Name: "+actTrans);
						// An input transition is offered on its own only if no other component has
						// a same-named output action whose guard still holds for these parameters.
						// Otherwise the component takes a NOPstep.
						if(notEverConnected(c, actTrans)){
			  lastInputCanceled = false;
			  return(actTrans);}
						else{
		  return(new NOPstep(actTrans.getAutomaton()));}
                    }
                    else {
                        if (!actAut.isSimulatable()){
                            --numberSimulatable;
							if(componentSelectionPolicy == WEIGHT_SELECT){
								removeAutFromWeights(actAut.getName());
							}
                        }
                    }
                }else if(step instanceof ExecTrajectory){

                    ExecTrajectory execTraj = (ExecTrajectory) step;
                    ActualAutomaton aut = execTraj.getAutomaton();

                    // Mark this component as waiting and store its full duration. Each such call
                    // adds one component to trajectory_waiting, so the recursion below ends after
                    // at most one call per component.
                    trajectory_waiting.add(aut);
                    duration.put(aut, new Double(execTraj.getDuration()));
                    traj_to_follow.put(aut, execTraj);

                    HashSet<ActualAutomaton> W = new HashSet<ActualAutomaton>();
                    for(Iterator i = primitiveAutomata.iterator(); i.hasNext();){
                        ActualAutomaton aa = (ActualAutomaton) i.next();
                        if(!trajectory_waiting.contains(aa) && aa.isSimulatable()){
                            W.add(aa);
                            cat.debug("adding to W:" + aa.getName());
                        }
                    }
                    if(!W.isEmpty()){
                        ActualAutomaton yield = W.iterator().next();
                        cat.debug("Yielding to " + yield.getName());
                        return (nextStep_from_component(yield, c));
                    }

                    // Every component that can step is waiting on a trajectory here, so d becomes the
                    // smallest remaining duration among them. For example, with remaining durations a=3 and
                    // b=5, d is 3.
                    double d = duration.get(trajectory_waiting.iterator().next()).doubleValue();
                    for(Iterator<ActualAutomaton> i = trajectory_waiting.iterator(); i.hasNext();){
                        ActualAutomaton aa = i.next();
                        if(duration.get(aa).doubleValue() < d)
                            d = duration.get(aa).doubleValue();
                    }
                    cat.debug("d: " + d);

                    // Queue the latest trajectory of every component and return null. The caller
                    // then hands the queued trajectories out one at a time, each cut to length d,
                    // through next_trajectory.
                    should_follow_trajectories = true;
                    dur = d;
                    ExecTrajectory to_add;
                    batchSize = trajectory_waiting.size();
                    for(Iterator<ActualAutomaton> trajIt = trajectory_waiting.iterator(); trajIt.hasNext();){
                        to_add = traj_to_follow.get(trajIt.next());
                        cat.debug("Adding " + to_add + " to list");
                        trajs_to_follow.add(to_add);
                    }
                    return null;
					
                }

			return null;
    }
    
    public Vector<Evaluable> getActuals() {
      return(actuals);
    }

    /**
     * Returns an enumuration of variables modified ever
     */
   public Enumeration enumModifiedVariables()
    {
     cat.debug("enumModifiedVariables");
      Vector allMods = new Vector();
      for(Enumeration e = primitiveAutomata.elements(); e.hasMoreElements(); ){
        ActualAutomaton actAut = (ActualAutomaton) e.nextElement();
        cat.debug("for automaton :"+actAut.getName());
        Enumeration autsModVars = actAut.enumModifiedVariables();
        while(autsModVars.hasMoreElements()){
          SimVariable next = (SimVariable)autsModVars.nextElement();
      		// Each variable object is tagged with the name of its component as a side effect.
      		next.setAutName(actAut.getName());
          allMods.add(next);
      	}
    	}
      return allMods.elements();

    }

    /**
     * Returns an enumuration of all variables ever
     */
   public Enumeration enumVariables()
   {
       cat.debug("enumVariables");
       Vector allMods = new Vector();
       for (Enumeration e = primitiveAutomata.elements(); e.hasMoreElements(); ) {
           ActualAutomaton actAut = (ActualAutomaton) e.nextElement();
           cat.debug("for automaton :" + actAut.getName());
           Enumeration autsVars = actAut.enumVariables();
           while(autsVars.hasMoreElements()){
               SimVariable next = (SimVariable) autsVars.nextElement();
               next.setAutName(actAut.getName());
               allMods.add(next);
           }
       }

       return allMods.elements();
   }







    public final String getName() {
      return aut.getName();
    }

    public Term getWhere() {
      return aut.getWhere();
    }

    public final Vector getInvariants() {
          cat.debug("getInvariants");
          Vector allInvs =new Vector();
          for(Enumeration e = primitiveAutomata.elements(); e.hasMoreElements();){
              ActualAutomaton actAut = (ActualAutomaton)e.nextElement();
              allInvs.addAll(actAut.getInvariants());
            }
            // Component invariants come first, followed by the composite's own.
            allInvs.addAll(aut.getInvariants());
            return(allInvs);
    }

    public SimAutomaton getSimAutomaton () {
        return(aut);
    }

    public SValue toSValue(){
      return(aut.toSValue());
    }

    public void assignActuals(ExecControl c) throws SimException
    {
        aut.assignActuals(c);
    }


    /**
     * Fires a component automaton (with internal transitions) connected via an input
     * action to an just fired output action
     */
	 public void fireConnected(Simulator c, ActualTransition steped)
    {
      if(steped == null)
        return;
			Action action = null;
			cat.debug("In Fire Connected\n");

      
      boolean actionFound;

			// action type 1 is an output action
			if (steped.getActionType() == 1) {
				cat.debug(" This is indeed an output action\n");
        		
        SimTransition simSteped = (SimTransition) steped.getTransition();
        Vector actualParameters = steped.getActuals();
	 			for(Enumeration e = primitiveAutomata.elements(); e.hasMoreElements(); ){
					ActualAutomaton primAut = (ActualAutomaton) e.nextElement();
				// Look for an aut which can take this action
				if (!primAut.getName().equals(steped.getAutomaton().getName())) {

						cat.debug("Found an automaton with a different name than the one that just fired\n");
						actionFound = false;


            Enumeration actions = primAut.getSimAutomaton().getActionTable().enumActions();
						while (actions.hasMoreElements()){
							action = (Action) actions.nextElement();
							if(action.getName().equals(simSteped.getAction().getName())) {
							cat.debug(action.getName());
							actionFound = true;

							break;
							}
						}
            		
						// action type 0 is an input action
						if (actionFound && action.getType() == 0) {
							cat.debug("Found a matching input action\n");
							for(Enumeration actTrans = action.getTransitions().elements();
							actTrans.hasMoreElements(); ) {
								cat.debug("This input action has at least one transition\n");
								SimTransition simTran = (SimTransition) actTrans.nextElement();
								ActualTransition connected = new ActualTransition(
								primAut, simTran, actualParameters);
                connected.setConnected(steped);
								// A failing connected transition is only logged, so the remaining
								// transitions and components are still tried.
								try {
                  c.doStep(connected, false);
								}
								catch (SimException ex){
									cat.debug("dostep caused an exception\n");
								}
							}
            }

					} //if
				} // for
      } // if
	 }

	/* Maps names of automata in this composite to the ActualAutomaton they reprsent */
	private Hashtable<String, ActualAutomaton> compNameToAut = new Hashtable<String, ActualAutomaton>();
	private boolean compMapInitialized = false;

	/**
	 * Builds the name-to-component table on demand. Later components with the same name replace
	 * earlier ones.
	 */
	public ActualAutomaton getCompAutomaton(String name) {
	    if (!compMapInitialized) {
		for(Enumeration e = primitiveAutomata.elements(); e.hasMoreElements(); ){
		    ActualAutomaton actAut = (ActualAutomaton)e.nextElement();
		    cat.debug("Adding Actual Automaton in table: "+actAut.getName());
		    String actAutName = actAut.getName();
		    compNameToAut.put(actAutName, actAut);
		}
	    }

	    ActualAutomaton found = (ActualAutomaton) compNameToAut.get(name);
	    cat.debug("For "+name+" found actual automaton: "+found);
	    return found;
	}

    public boolean isComposite()
    {
        return true;
    }

		private boolean notEverConnected(ExecControl c, ActualTransition steped)
    throws SimException
    {
			Action action = null;

			// action type 0 is an input action
			if (steped.getActionType() == 0) {
        		boolean actionFound;
        		SimTransition simSteped = (SimTransition) steped.getTransition();
        		Vector actualParameters = steped.getActuals();
	 			for(Enumeration e = primitiveAutomata.elements(); e.hasMoreElements(); ){
					ActualAutomaton primAut = (ActualAutomaton) e.nextElement();
					// Look for an aut which can take this action
					if (!primAut.getName().equals(steped.getAutomaton().getName())) {
						actionFound = false;
            			Enumeration actions = primAut.getSimAutomaton().getActionTable().enumActions();
						while (actions.hasMoreElements()){
							action = (Action) actions.nextElement();
							if(action.getName().equals(simSteped.getAction().getName())) {
							actionFound = true;
							break;
							}
						} //while
						// check if the matching output action is still being considered in the associating aut
						// (an aut that can no longer step never fires it)
						if (actionFound && action.getType() == 1 && primAut.isSimulatable()) {
							if(actionStillConsidered(c, action, actualParameters)) {
								return(false);
							}
						}
					} //if
				} // for
      		} // if
       		return(true);
	 }// notEverConnected()

		/**
		 * Binds the parameters of act to actualParams in order and then evaluates its where
		 * predicate. actualParams must have at least as many elements as act has formals. A
		 * constant formal must equal its actual, or the result is false at once. Variable formals
		 * stay assigned after the call.
		 */
		private boolean actionStillConsidered(ExecControl c, Action act, Vector actualParams) 
    throws SimException
    {
			Enumeration enumFormals = act.getFormals().elements();
      Enumeration enumActualActuals = actualParams.elements();
      //setting parameters to the actions before evaluating the guard

			Term f;
			Entity aa;
      int opn = 1;	/* Position of the current parameter */
			while(enumFormals.hasMoreElements()){
				f = (Term)enumFormals.nextElement();
				aa = (Entity)enumActualActuals.nextElement();
				if(f.isConstant()) {
					Entity constVal = ((Evaluable)f).evaluate(c,false);
					if (!constVal.equals(aa)){
						return(false);
					}//if
				}//if
				else{
					((SimVarRefTerm)f).assign(c, aa);
				}
        opn++;
			}//while
      if (!c.evalBoolean((Evaluable)act.getWherePred())){
				return(false);
      }
			return(true);
		}

/*This sets up the data structures used to select components when
  weighted components selection is being used.*/

	public static void setWeights(BufferedReader br) throws SimException{
		// These fields are static. Loading weights switches the selection policy of every
		// composite automaton to WEIGHT_SELECT, not only this one.
		weightsHash = new Hashtable();

		componentSelectionPolicy = WEIGHT_SELECT;
		Vector tempWeights = new Vector();
		int counter = 0;
		int totalWeight = 0;
		int weightInt = 0;

		try{
				for(String nextLine = br.readLine(); nextLine != null; nextLine = br.readLine()){
					counter++;
					String[] linearray = nextLine.split("=", -1);
					String compName = linearray[0];
					// A line without '=' splits into just itself and is rejected.
					if(compName.equals(nextLine)){
						throw(new SimException("Illegal line in weights file : " + compName));
					}
					compName = compName.trim();
					String weight = linearray[1];
					weight = weight.trim();
					try{
						weightInt = Integer.valueOf(weight).intValue();
					}
					catch( java.lang.NumberFormatException nfe){
						throw(new SimException("Weight must be integer : " + nextLine));
					}
					if(weightInt < 0){
						throw(new SimException("Weight must be nonnegative : " + nextLine));
					}
					totalWeight += weightInt;
					weightsHash.put(new Integer(counter), compName);
					tempWeights.add(new Integer(totalWeight));
				} // for
			}
			catch( IOException ie){
				throw new SimException("Illegal Weight File");
			}
			totalWeights = counter;
			// weights[i] holds the running total up to line i, and weights[0] is 0. For example,
			// lines "a=2" and "b=3" give weights {0,2,5}, weightsHash {1:"a",2:"b"} and
			// totalWeights 2.
			weights = new int[totalWeights+1];
			int counterB = 1;
			weights[0] = 0;
			for(Enumeration  e = tempWeights.elements(); e.hasMoreElements(); ){
				weights[counterB] = ((Integer) e.nextElement()).intValue();
				counterB++;
		}// for
	}

		private ActualAutInterface getWeightedComp(int randInt) throws SimException {
			int appropriateIndex = totalWeights;

			// Picks the first line whose running total exceeds randInt. With weights {0,2,5},
			// randInt 0–1 picks a, 2–4 picks b, and anything larger falls to the last line. A zero
			// weight gives a line an empty band, so it is never chosen.
			for(int index = 1; index < totalWeights+1; index++){
				if(randInt < weights[index] ){
					appropriateIndex = index;
					break;
				}
			}
			String compToGet = (String)weightsHash.get(new Integer(appropriateIndex));
			ActualAutInterface nextComp = (ActualAutInterface)getCompAutomaton(compToGet);	
			if(nextComp == null){
				throw new SimException("Illegal Component Specified in Weigh File : " + compToGet);
			}
			return nextComp;
		}
		
		/**
		 * Gives the named component an empty band and shifts every later total down by its weight.
		 * For example, removing a from {0,2,5} gives {0,0,3}.
		 */
		private void removeAutFromWeights(String autName){
			boolean subtract = false;
			int toSubtract = 0;
			for(int index = 1; index < totalWeights+1; index++){
				if(subtract == true){
					weights[index] -= toSubtract;
				}
				else{
					if(autName.equals((String)weightsHash.get(new Integer(index)))){
						subtract = true;
						toSubtract = weights[index]-weights[index-1];
						weights[index] -= toSubtract;
					}
				}
			}
		}		
 }//class
