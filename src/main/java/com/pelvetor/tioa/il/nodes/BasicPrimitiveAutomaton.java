package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Basic implementation of a {@link PrimitiveAutomaton}.
 *
 */
public class BasicPrimitiveAutomaton extends BasicAutomaton implements PrimitiveAutomaton {

    protected ActionTable actions;
    protected StateTable states;
    protected Vector<FuncDecl> funcDecls;
    protected Term soThat;
    protected Vector<Task> tasks;
    protected TrajectoryTable trajectories;

    /**
     * Trajectories are left null, so toSValue leaves out the trajectories section.
     */
    public BasicPrimitiveAutomaton(
            String name,
            Vector<Term> formals,
            Term where,
            ActionTable actions,
            StateTable states,
            Vector<FuncDecl> funcDecls,
            Term soThat,
            Vector<Task> tasks)
    {
        this(name,formals,where,actions,states,funcDecls,soThat,tasks,null);
    }


    /**
     * Create an automaton.
     *
     * @param actions the action table.
     */
    public BasicPrimitiveAutomaton(
            String name,
            Vector<Term> formals,
            Term where,
            ActionTable actions,
            StateTable states,
            Vector<FuncDecl> funcDecls,
            Term soThat,
            Vector<Task> tasks,
            TrajectoryTable trajectories)
    {
        super(name,formals,where);

        this.actions = actions;
        this.funcDecls = funcDecls;
        this.states = states;
        this.soThat = soThat;
        this.tasks = tasks;
        this.trajectories = trajectories;
    }


    /**
     * All fields stay null until set is called. toSValue and toSValueTransitions dereference the
     * action table and states, so they need set first.
     */
    public BasicPrimitiveAutomaton() {
    }
    /**
     * Sets the field values.
     *
     * @param actions the action table.
     * @param states the state variables.
     * @param soThat predicate on the initial state.
     * @param tasks the vector of tasks (liveness properties).
     */
    public void set(String name,
            Vector<Term> formals,
            Term where,
            ActionTable actions,
            StateTable states,
            Vector<FuncDecl> funcDecls,
            Term soThat,
            Vector<Task> tasks,
            TrajectoryTable trajectories) {

        super.set(name,formals,where);

        this.actions = actions;
        this.states = states;
        this.funcDecls = funcDecls;
        this.soThat = soThat;
        this.tasks = tasks;
        this.trajectories = trajectories;
    }

    /**
     * Method to get action table.
     *
     * @returns The action table.
     */
    public ActionTable getActionTable() { return actions; }

    /**
     * Method to get the states variables of this automaton.
     *
     * @returns The table of {@link StateVar state variables}.
     */
    public StateTable getStates() { return states; }

    public Vector<FuncDecl> getFuncDecls() { return funcDecls; }

    /**
     * Method to get the invariant on the initial state of this automaton.
     *
     * @returns The {@link Term term} that contains the predicate on the
     *    initial state of this automaton.
     */
    public Term getStateSoThatPred() { return soThat; }

    /**
     * Method to get the vector of tasks.
     *
     * @returns A vector of {@link Task tasks}.
     */
    public Vector<Task> getTasks() { return tasks; }

    /**
     * Method to get the trajectory table.
     *
     * @returns The table of {@link Trajectory trajectories}.
     */
    public TrajectoryTable getTrajectoryTable() { return trajectories; }


    /**
     *  Write ILE represntation.
     *
     *  @param w The PrintWriter to write to.
     *
     * @throws com.pelvetor.tioa.il.ILException
     * @throws java.io.IOException
     */
    public void writeILForm(PrintWriter w) throws ILException, IOException {
	    iprinter ip = new iprinter(w);
	    ILUnparser.unparsePrimitiveAutomaton(this, ip);
	    ip.flush();
    }



    ////////////////////////
    //
    // Protected constructors and methods.
    //
    ////////////////////////

    protected ILElement internalMakeInstance(ILInstanceFactory factory)
          throws ILException {
	    return factory.instancePrimitiveAutomaton(this);
    }

    /**
     * The superclass parts are instanced first. Vector fields go through instanceVector and single
     * nodes through makeInstance.
     */
    protected BasicPrimitiveAutomaton(PrimitiveAutomaton obj, ILInstanceFactory factory)
          throws ILException {
	    super(obj,factory);
	    
	this.actions = (ActionTable) factory.makeInstance(obj.getActionTable());
	    this.states = (StateTable) factory.makeInstance(obj.getStates());
	    this.funcDecls = factory.instanceVector(obj.getFuncDecls());
	    this.soThat = (Term) factory.makeInstance(obj.getStateSoThatPred());
	    this.tasks = factory.instanceVector(obj.getTasks());
	    this.trajectories = (TrajectoryTable) factory.makeInstance(obj.getTrajectoryTable());
    }

    /**
     * Superclass surgery runs first, then each part is swapped for the factory's instance in
     * place.
     */
    protected ILElement internalSurgery(ILInstanceFactory factory)
                               throws ILException {
	    super.internalSurgery(factory);
	    this.actions = (ActionTable) factory.makeInstance(actions);
	    this.states = (StateTable) factory.makeInstance(states);
	    this.funcDecls = factory.instanceVector(funcDecls);
	    this.soThat = (Term) factory.makeInstance(soThat);
	    this.tasks = factory.instanceVector(tasks);
	    this.trajectories = (TrajectoryTable) factory.makeInstance(trajectories);
	    return this;
    }


    /**
     * Appends one list to the superclass form, in this order: actions, states with an optional
     * initially clause, transitions, trajectories when a table exists, and tasks when there is at
     * least one.
     */
    public SValue toSValue() {
        SList retval = (SList) super.toSValue();

        SList primAut = new SList();
        retval.add(primAut);

        SList actions = new SList();
        primAut.add(actions);
        actions.add(SExp.makeSValue("actions"));
        // The action table's entries are spliced in after the "actions" tag rather than nested as
        // a sublist.
        actions.addAll((SList) getActionTable().toSValue());
        SList statesTab = SExp.makeSList(getStates().toSValue());
        // The initial-state predicate goes inside the states list, tagged "initially".
        if  (soThat != null) {
            SList init = SExp.makeSList(SExp.makeSValue("initially"));
            init.add(soThat.toSValue());
            statesTab.add(init);
        }
        primAut.add(statesTab);

        primAut.add(toSValueTransitions());
        if (getTrajectoryTable() != null) {
            primAut.add(toSValueTrajectories());
        }

        // A null or empty task vector leaves out the tasks section entirely.
        if ((getTasks() != null) && (getTasks().size() > 0)) {
            SList tasks = new SList();
            primAut.add(tasks);
            tasks.add(SExp.makeSValue("tasks"));

            for (int i = 0; i < getTasks().size(); ++i) {
                tasks.add(((Task) getTasks().elementAt(i)).toSValue());
            }
        }

        return retval;
    }

    /**
     * Transitions of all actions are flattened into one list, following action order and then each
     * action's transition order.
     */
    public SValue toSValueTransitions() {
		SList transitions = new SList();
		transitions.add(SExp.makeSValue("transitions"));
		Enumeration actionEnum = getActionTable().enumActions();
		while (actionEnum.hasMoreElements()) {
			Action action = (Action) actionEnum.nextElement();
			Enumeration transitionEnum = action.enumTransitions();
			while (transitionEnum.hasMoreElements()) {
				Transition transition = (Transition) transitionEnum.nextElement();
				transitions.add(transition.toSValue());
			}
		}
		return transitions;
	}

    /**
     * Needs a non-null trajectory table; toSValue checks this before calling.
     */
    public SValue toSValueTrajectories() {
		SList trajList = new SList();
		trajList.add(SExp.makeSValue("trajectories"));
		Enumeration trajEnum = getTrajectoryTable().enumTrajectories();
		while (trajEnum.hasMoreElements()) {
			Trajectory trajectory = (Trajectory) trajEnum.nextElement();
			trajList.add(trajectory.toSValue());
		}
		return trajList;
	}

    public PrimitiveAutomaton copy(String compName) {
        // no copy is made; this automaton itself is returned
        return this;
    }

}
