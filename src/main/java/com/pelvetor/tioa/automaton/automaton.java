/*
 * Stores an automaton's definition (formals, imported vocabulary, action signature, state
 * variables, initial condition, function declarations, transitions, trajectories, tasks and
 * schedule) in arrays that accessor methods expose by index. The main constructor checks that the
 * factorings match, counts var and type formals, replaces an absent where or initially with the
 * true term, and builds a tuple sort from the state variables. Output takes two paths:
 * print(prettyprinter) writes the header and imports and then calls printThisKindOfAutomaton for
 * the body, while toSValue builds an S-expression and calls thisKindOfAutomatonToSValue for the
 * body. Subclasses can override either hook.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.sortTuple;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.notions.vocabRef;
import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;

/** This class is the abstraction of a simple automaton, as well as a
   base class for its subclasses */


public class automaton extends Unit implements Cloneable {
    private String name;	    // Name of this automaton
    protected formal[] formals;     // Formal parameters (sorts and variables)
    /**
     * After construction nVarFormals plus nTypeFormals equals formals.length, because the
     * constructor throws on a formal of any other kind.
     */
    private int nVarFormals;        // Number of var formals (cached value)
    private int nTypeFormals;       // Number of type formals (cached value)
    protected factoring formalFactors; // Factoring vector for formal params
    private term where;		    // Predicate on formals (in terms of formals)
    protected vocabRef[] vocab;     // Imported names
    protected action[] actions;     // Signature 
    private factoring actionFactors; // Factoring vector for actions
    protected stateVariable stateVariables[]; // States variable definitions
    protected variable primedStateVariables[]; // Primed state variables
    private variable statesVar;     // "Vstates"
    private variable primedStatesVar; // Primed "Vstates"
    /**
     * Null when the automaton has no state variables.
     */
    private sortTuple statesSortTuple; // Tuple sort for "Vstates"
    private term initially;	    // Initial condition
    yieldprogram initProg;	    // Initialization program
    private funcDecl[] funcDecls;   // Function definitions
    private transition[] transitions; // Transition definitions
    protected trajectory[] trajectories; // Trajectories
    protected task[] tasks;         // Tasks
    private schedule sched;	    // Schedule constraints

    /** The variant automaton to which this one has been reduced */
    private automaton desugaredAutomaton = null;


    public String name() { return name; }
    public int nFormals() { return formals.length; }
    public int nVarFormals() { return nVarFormals; }
    public int nTypeFormals() { return nTypeFormals; }
    public formal formal(int n) { return formals[n]; }
    public term where() { return where; }
    public int nVocabRefs() { return vocab.length; }
    public vocabRef vocabRef(int n) { return vocab[n]; }
    public int nActions() { return actions.length; }
    public action action(int n) { return actions[n]; }
    /**
     * Collecting into a HashSet keeps each action reference once, and the returned array follows
     * hash order rather than declaration order.
     */
    public action[] actionsByName(String name) {
	HashSet<action> acts = new HashSet<action>();
	for (int i = 0; i < nActions(); i++) 
	    if (actions[i].name().equals(name))
		acts.add(actions[i]);
	return acts.toArray(new action[acts.size()]);
    }
    /**
     * Same collection rule as actionsByName, matching on the action kind instead of the name.
     */
    public action[] actionsByKind(action.kinds kind) {
	HashSet<action> acts = new HashSet<action>();
	for (int i = 0; i < nActions(); i++) 
	    if (actions[i].kind() == kind)
		acts.add(actions[i]);
	return acts.toArray(new action[acts.size()]);
    }
    public stateVariable stateVariable(int n) { return stateVariables[n]; }
    public variable primedStateVariable(int n) { return primedStateVariables[n]; }
    public int nStateVariables() { return stateVariables.length; }
    public variable statesVar() { return statesVar; }
    public variable primedStatesVar() { return primedStatesVar; }
    public sortTuple statesSortTuple() { return statesSortTuple; }
    public term initially()    { return initially; }
    yieldprogram initProg()  { return initProg; }
    public int nFuncDecls() { return funcDecls.length; }
    public funcDecl funcDecl(int n) { return funcDecls[n]; }
    public int nTransitions() { return transitions.length; }
    public transition transition(int n) { return transitions[n]; }
    /**
     * Matches on the name of each transition's action, so several transitions that share an action
     * name all come back, in hash order.
     */
    public transition[] transitionsByName(String name) {
	HashSet<transition> trans = new HashSet<transition>();
	for (int i = 0; i < nTransitions(); i++) {
	    if (transitions[i].theAction().name().equals(name))
		trans.add(transitions[i]);
	}
	return trans.toArray(new transition[trans.size()]);
    }
    public int nTtrajectories() { return trajectories.length; }
    public trajectory trajectory(int n) { return trajectories[n]; }
    public int nTasks()     { return tasks.length; }
    public task task(int n) { return tasks[n]; }
    public schedule schedule()  { return sched; }



    /*=============================
      SUPPORT FOR VARIANT AUTOMATA
      ============================= */

    public boolean desugared() {
	// True only when the recorded variant is this same object; a null or different variant gives
	// false.
	if (this == desugaredAutomaton)	
	    return true;
	else
	    return false;
    }



    /*===================
      CONSTRUCTOR METHODS
      =================== */
      
/** Constructor for subclasses */
protected automaton() { }

/** Constructor with default factorings */
public automaton(String name, formal[] formals, term where,
		    vocabRef[] vocab, action[] actions,
		    variable statesVar, variable primedStatesVar,
		    stateVariable[] stateVariables,  variable[] primedStateVariables,
		    term initially, yieldprogram initProg,
		    funcDecl[] funcDecls, transition[] transitions, 
		    trajectory[] trajectories,
		    task[] tasks, schedule sched) 
{
 // Each default factoring is sized to the formals and actions lengths, so the main constructor's
 // size check passes; both arrays must be non-null.
 this(name, formals, new factoring(formals.length), where,
     vocab, actions, new factoring(actions.length),
     statesVar, primedStatesVar, stateVariables, primedStateVariables, 
     initially, initProg, funcDecls, transitions, trajectories, tasks, sched); 
}

/** Main constructor */
public
automaton(String name, formal[] formals, factoring formalFactors, term where,
		    vocabRef[] vocab, action[] actions, factoring actionFactors,
	            variable statesVar, variable primedStatesVar,
		    stateVariable[] stateVariables, 
		    variable[] primedStateVariables,
		    term initially, yieldprogram initProg,
		    funcDecl[] funcDecls, transition[] transitions,
		    trajectory[] trajectories, task[] tasks, schedule sched)
{
    // A factoring whose size differs from its array throws InternalError before any field is
    // assigned.
    if ((formals.length != formalFactors.size()) || 
	(actions.length != actionFactors.size()))
	    throw new InternalError("automaton constructor");
    this.name = name;
    this.formals = formals;
    this.nVarFormals = 0;
    this.nTypeFormals = 0;
    // Each formal must be VAR or TYPE. For kinds [VAR, TYPE, VAR], nVarFormals becomes 2 and
    // nTypeFormals becomes 1.
    for (int i = 0; i < formals.length; i++) 
	switch(formals[i].kind()) {
	    case VAR:		++(this.nVarFormals);
					break;
	    case TYPE:		++(this.nTypeFormals);
					break;
	    default:		throw new InternalError("automaton constructor formal");
	}
    this.formalFactors = formalFactors;
    // A null where becomes booleans.trueTerm, so the printers can call where.isTrue() without a
    // null check.
    this.where = where == null ? booleans.trueTerm : where;
    this.vocab = vocab;
    this.actions = actions;
    this.actionFactors = actionFactors;
    this.statesVar = statesVar;
    this.primedStatesVar = primedStatesVar;
    this.stateVariables = stateVariables;
    this.primedStateVariables = primedStateVariables;
    // The tuple has one field per state variable, named by its id and typed by its sort in
    // declaration order, with statesVar's sort as the tuple sort. statesVar must therefore be
    // non-null whenever state variables exist.
    if (stateVariables.length > 0) {
	String[] statesFields = new String[stateVariables.length];
	sort[] statesSorts = new sort[stateVariables.length];
	for (int i = 0; i < stateVariables.length; i++) {
	    statesFields[i] = stateVariables[i].variable().id();
	    statesSorts[i] = stateVariables[i].variable().sort();
	}
	this.statesSortTuple = new sortTuple(statesVar.sort(), statesFields, statesSorts);
    } else
	this.statesSortTuple = null;
    // A null initially also becomes the true term, which the printers treat as "no initially
    // clause".
    this.initially = initially == null ? booleans.trueTerm : initially;
    this.initProg = initProg;
    this.funcDecls = funcDecls;
    this.transitions = transitions;
    this.trajectories = trajectories;
    this.tasks = tasks;
    this.sched = sched;
}



    /* =============================
       PRETTY PRINTING AND CONVERSION TO S-EXPRESSIONS
       ============================= */


    public prettyprinter print(prettyprinter pp) {
	// With no formals the header is just "automaton name". Otherwise the name is followed by the
	// formals, grouped by formalFactors, and by a where clause when the where is not the true
	// term.
	pp.align().fill().put("automaton").blank();
	if (nFormals() == 0)
	    pp.put(name);
	else {
	    pp.fill().print(name).blank(0);
	    formal.print(pp, formals, formalFactors).end();
	    if (!(where.isTrue())) {
		pp.blank().put("where").blank().print(where);
	    }
	}

	pp.end().eol();
	if (vocab.length > 0) {
	    pp.fill().put("imports").blank().list(vocab,",").end().eol();
	}

	// The body is delegated so that subclasses can print a different kind of automaton under the
	// same header and imports.
	pp = printThisKindOfAutomaton(pp);
	return pp.end();
    }


    /**
     * Sections come in a fixed order: signature, states, initially with its det block, let,
     * transitions, trajectories, tasks, schedule. Signature, states and transitions are always
     * printed, while an empty let, trajectories or tasks section and a null schedule are left out.
     */
    protected prettyprinter printThisKindOfAutomaton(prettyprinter pp) {
	pp.fill().put("signature").eol().blist(actions, "").end().eol();
	pp.fill().put("states").eol().blist(stateVariables, ",");
	// The det block sits inside this branch, so an initialization program is omitted whenever
	// initially is the true term.
	if (!(initially.isTrue())) {
	    pp.eol().fill().blank().put("initially").blank().print(
					initially()).end();
	    if (initProg != null) {
		pp.eol().fill("det".length()+1).put("det").blank();
		pp.put("do").blank().eol();
		// Initialization statements are printed between do and od, separated by semicolons.
		pp.blist(initProg.statements, ";").end().eol();
		pp.put("od");
	    }
	}
	pp.end();
	if (funcDecls.length > 0) {
	    pp.eol().fill().put("let").eol().blist(funcDecls, ";").end();

	}
	pp.eol().fill().put("transitions").eol().blist(transitions, "").end();
	if (trajectories.length > 0) {
	    pp.eol().fill().put("trajectories").eol().blist(trajectories, "").end();
	}
	if (tasks.length > 0) {
	    pp.eol().fill().put("tasks").eol().blist(tasks, ";").end();
	}
	if (sched != null)
	    pp.eol().fill().print(sched).end();

	return pp;
    }


    /**
     * Prints the S-expression form, not the surface syntax produced by the prettyprinter overload.
     */
    public iprinter print(iprinter ip) {
	return toSValue().print(ip);
    }

    /**
     * The result has the shape (automaton name (formals …)? (where …)? body (imports …)?). Here
     * the imports come after the body, whereas the prettyprinter places them before the signature.
     */
    public SValue toSValue() {
	SList list = SExp.makeSList(SExp.makeSValue("automaton"));
	list.add(SExp.makeSValue(name));
	if (nFormals() > 0) {
	    SList formalsList = SExp.makeSList(SExp.makeSValue("formals"));
	    for (int i = 0; i < formals.length; i++) {
		formalsList.add(formals[i].toSValue());
	    }
	    list.add(formalsList);
	}
	if (!(where.isTrue())) {
	   SList whereList = SExp.makeSList(SExp.makeSValue("where"), where.toSValue());
	   list.add(whereList);
	}
	// The whole body is added as one nested list, not spliced into this list.
	list.add(thisKindOfAutomatonToSValue());

	if (vocab.length > 0) {
	    SList importsList = new SList();
	    importsList.add(SExp.makeSValue("imports"));
	    for (int i = 0; i < vocab.length; i++) {
			importsList.add(vocab[i].toSValue());
	    }
	    list.add(importsList);
	}
	return list;
    }


    /**
     * The first element of the body list is the (actions …) list. The states list, the optional
     * let list, the transitions and trajectories lists, the optional tasks list and the schedule
     * follow in that order.
     */
    protected SValue thisKindOfAutomatonToSValue() {
	    SList sigList = SExp.makeSList(SExp.makeSValue("actions"));
	    for (int i = 0; i < actions.length; i++) {
		sigList.add(actions[i].toSValue());
	    }
	    SList list = SExp.makeSList(sigList);
	    SList statesList = SExp.makeSList(SExp.makeSValue("states"));
	    // The initially and initProg entries are placed before the state variables in the states
	    // list, and only when initially is not the true term.
	    if (!(initially.isTrue())) {
		SList initList = SExp.makeSList(SExp.makeSValue("initially"));
		initList.add(initially.toSValue());
		statesList.add(initList);
		if (initProg != null)
	    	statesList.add(initProg.toSValue());
	    }
	    for (int i = 0; i < stateVariables.length; i++) {
		statesList.add(stateVariables[i].toSValue());
	    }
	    list.add(statesList);
	    if (funcDecls.length > 0) {
		SList funcList = SExp.makeSList(SExp.makeSValue("let"));
		for (int i = 0; i < funcDecls.length; i++) {
		    funcList.add(funcDecls[i].toSValue());
		}
		list.add(funcList);
	    }
	    SList tranList = SExp.makeSList(SExp.makeSValue("transitions"));
	    for (int i = 0; i < transitions.length; i++) {
		tranList.add(transitions[i].toSValue());
	    }
	    list.add(tranList); 
	    // Unlike let and tasks, the transitions and trajectories lists are added even when empty,
	    // so they appear as (transitions) and (trajectories).
	    SList trajList = SExp.makeSList(SExp.makeSValue("trajectories"));
	    for (int i = 0; i < trajectories.length; i++) {
		trajList.add(trajectories[i].toSValue());
	    }
	    list.add(trajList); 
	    // A tasks list is added only when the array is non-empty and its first entry is non-null.
	    if (tasks.length > 0 && tasks[0] != null) {
		SList taskList = SExp.makeSList(SExp.makeSValue("tasks"));
		for (int i = 0; i < tasks.length; i++) {
		    taskList.add(tasks[i].toSValue());
		}
		list.add(taskList);
	    }
	    if (sched != null)
		list.add(sched.toSValue());
	    return list;
    }
}
