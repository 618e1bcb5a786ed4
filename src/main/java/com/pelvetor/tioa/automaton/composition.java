/*
 * Represents a composition of component automata together with its hidden action sets. make calls
 * the private constructor with empty actions, transitions and tasks and a null initial predicate,
 * and only afterwards stores the components. The private static helpers work from the components:
 * one conjoins their initial predicates, one picks for each action name a formal list whose names
 * avoid the composite's own names, and one merges same-named component actions into a single
 * indexed action array through actionTable. Printing and S-expression output use Options to decide
 * whether to show the expanded automaton or the components, hidden sets and schedule.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.checker.Options;
import com.pelvetor.tioa.notions.Context;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.notions.vocabRef;
import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The class <code>composition</code> represents a TIOA composition
 * of components, together with its hidden action sets.
 */

public class composition extends automaton implements SPrintable {
    /**
     * Set by make after construction rather than by the constructor, so it stays null until make
     * assigns it; print and the S-expression methods read it directly.
     */
    private component[] components;
    /**
     * printThisKindOfAutomaton reads hiddens.length without a null check, while
     * thisKindOfAutomatonToSValue does check for null.
     */
    private actionSet[] hiddens;
    
    /**
     * Get the number of components and the components of the composition. 
     */
    public int nComponents() {return components.length;}
    public component component(int n) {return components[n];}
    
    /**
     * Get the hidden action sets of the composition. 
     */
    public actionSet hidden(int n) {return hiddens[n];}
    
    /**
     * The private constructor is used by *make* only.
     */
    
    private composition(String name,
			formal[] formals,
			factoring formalFactors,
			term where,
			vocabRef[] assumptions,
			action[] actions,
			variable statesVar,
			variable primedStatesVar,
			stateVariable[] states,
			variable[] primedStates,
			term initially,
			transition[] transitions,
			actionSet[] hiddens,
			task[] tasks,
			schedule sched) { 
	// The action factoring is built fresh from the action count, so with the empty action array
	// from make it has length 0.
	super(name, 
	      formals, 
	      formalFactors, 
	      where, assumptions, 
	      actions,
	      new factoring(actions.length),
	      statesVar,
	      primedStatesVar,
	      states, 
	      primedStates,
	      initially, 
	      null, 
	      null, 
	      transitions, 
	      null,
	      tasks, 
	      sched);
	// Hidden sets are stored here because the superclass constructor has no parameter for them.
	this.hiddens = hiddens;
    }
    
    /**
     * Builds a composition; its actions, transitions and tasks
     * start out empty.
     */
    
    public static composition make
    (String name,
     formal[] formals,
     factoring formalFactors,
     term where,
     vocabRef[] imports,
     component[] components,
     variable statesVar,
     variable primedStatesVar,
     stateVariable[] states, 
     variable[] primedStates,
     actionSet[] hiddens,
     schedule sched) {
	action[] actions = new action[0];
	transition[] transitions = new transition[0];
	term initially = null;
	task[] tasks = new task[0];
	composition result = 
	    new composition(name,
			    formals,
			    formalFactors,
			    where,
			    imports,
			    actions, 
			    statesVar,
			    primedStatesVar,
			    states, 
			    primedStates,
			    initially, 
			    transitions, 
			    hiddens,
			    tasks, 
			    sched);
	// The private constructor takes no components, so this assignment is the only place the field
	// gets set.
	result.components = components;
	return result;
    }
    
    private static stateVariable[] state(component[] components) {
	return new stateVariable[0];
    }

    /**
     * The composite initial state is the conjunction of the
     * components <code>initially</code> predicates.
     */
    
    private static term statePred(component[] components,
				  stateVariable[] states) {
	// Starting from trueTerm gives true when there are no components. Component i is instantiated
	// at states[i], so states needs at least as many entries as components. With two components
	// the result is conjoin(conjoin(true, I0), I1).
	term p = booleans.trueTerm;
	for (int i = 0; i < components.length; i++)
	    p = booleans.conjoin(p, components[i].
				 initially(states[i].
					   variable(), 
					   new Context()));
	return p;
    }
    
    private static Hashtable<String, formal[]> selectCanonicals(formal[] compositeFormals, 
							   stateVariable[] states,
							   variable[] primedStates,
							   component[] components) {
	// canonicalize formals to allow for outside variables and 
	// state variables, avoiding capture
	HashSet<String> compositeVars = new HashSet<String>();
	// Only VAR formals of the composite contribute a name.
	for (int i = 0; i < compositeFormals.length; i++) {
	    if (compositeFormals[i].kind() == formal.kind.VAR)
		compositeVars.add(compositeFormals[i].var().toString().intern());
	}
	// primedStates is indexed in step with states, so it must be at least as long.
	for (int i = 0; i < states.length; i++) {
	    compositeVars.add(states[i].variable().toString().intern());
	    compositeVars.add(primedStates[i].toString().intern());
	}
	for (int i = 0; i < components.length; i++) {
	    component c = components[i];
	    for (int j = 0; j < c.nFormals(); j++)
		compositeVars.add(c.formal(j).toString().intern());
	}
	// For each action name, this collects the formal arrays of every component's resorted
	// automaton. HashSet compares arrays by identity, so two arrays with equal contents from
	// different components are both kept.
	Hashtable<String, HashSet<formal[]>> formalSetTab 
	= new Hashtable<String, HashSet<formal[]>>();
	
	for (int i = 0; i < components.length; i++) {
	    component c = components[i];
	    automaton aut = c.resortedAutomaton();
	    for (int k = 0; k < aut.nActions(); k++) {
		action a = aut.action(k);
		HashSet<formal[]> fSet = formalSetTab.get(a.name());
		if (fSet == null) {
		    fSet = new HashSet<formal[]>(); 
		    formalSetTab.put(a.name(), fSet);
		} 
		fSet.add(a.formals);
	    }
	}
	Hashtable<String, formal[]> formalTab = new Hashtable<String, formal[]>();
	
	// f is declared outside the loop so that, when no candidate avoids every composite name, it
	// still holds the last candidate tried, and that candidate is the one renamed.
	formal[] f = (formal[])null;
	Enumeration<String> e = formalSetTab.keys();
	while (e.hasMoreElements()) {
	    boolean found = false;
	    String aName = (String)e.nextElement();
	    HashSet<formal[]> fSet = formalSetTab.get(aName);
	    Iterator<formal[]> i = fSet.iterator();
	    // The first candidate with no clashing formal wins. HashSet order is not fixed, so which
	    // of several clash-free candidates gets chosen depends on hashing.
	    while (! found && i.hasNext()) {
		f = i.next();
		found = ! formalsClash(f, compositeVars);
	    }
	    // Only the clashing variables are replaced through makeDifferentExternal. For formals (x,
	    // s) where s names a state variable, x is kept and s is replaced.
	    if (! found) {
		formal[] renamed = new formal[f.length];
		for (int j = 0; j < f.length; j++) {
		    variable v = f[j].var();
		    if (compositeVars.contains(v.toString().intern()))
			v = v.makeDifferentExternal();
		    renamed[j] = new formal(v);
		}
		f = renamed;
	    }
	    formalTab.put(aName, f);
	}
	return formalTab;
    }
    
    private static boolean formalsClash(formal[] actionFormals,
			  HashSet<String> compositeVars) {
	// Every action formal must be VAR, or an InternalError is thrown. The method returns true at
	// the first name found in compositeVars.
	for (int i = 0; i < actionFormals.length; i++) {
	    if (actionFormals[i].kind() != formal.kind.VAR)
		throw new InternalError("composition.formalsClash");
	    if (compositeVars
		 .contains(actionFormals[i]
			   .var()
			   .toString().
			   intern()))
		return true;
	}
	return false;
    }
    
    private static action[] actions(component[] components, actionSet[] hiddens) {
	// There is one actionTable per action name, gathering that action from every component's
	// expanded automaton. A component without an expanded automaton raises InternalError.
	Hashtable<String, actionTable> actionTables = new Hashtable<String, actionTable>();
	int nextIndex = 0;
	for (int i = 0; i < components.length; i++) {
	    component c = components[i];
	    automaton aut = c.expandedAutomaton();
	    if (aut == null)
		throw new InternalError("composition:actions");
	    for (int k = 0; k < aut.nActions(); k++) {
		action a = aut.action(k);
		actionTable at = actionTables.get(a.name());
		if (at == null)
		    actionTables.put(a.name(),
				     at = new actionTable(a.name()));
		at.addAction(a, c);
	    }
	}
	// Each hidden set must name an action some component already declared, or an InternalError is
	// thrown.
	for (int i = 0; i < hiddens.length; i++) {
	    actionTable at = actionTables.get(hiddens[i].name());
	    if (at == null)
		throw new InternalError("composition:actions");	    
	    at.addHidden(hiddens[i]);
	}
	// composeActions receives the running count as its starting point and returns how many actions
	// it produced. The sum sizes the array, and each composed action is then stored at its own
	// index().
	int nActions = 0;
	Enumeration<actionTable> e = actionTables.elements();
	while (e.hasMoreElements()) {
	    actionTable at = (actionTable)e.nextElement();
	    nActions += at.composeActions(nActions);
	}
	action[] actions = new action[nActions];
	Enumeration<actionTable> tables = actionTables.elements();
	while (tables.hasMoreElements()) {
	    actionTable at = (actionTable)tables.nextElement();
	    for(action.kinds kind : action.kinds.values()) 
		    if (at.hasKind(kind))
			actions[at.action4Kind(kind).index()] = at.action4Kind(kind);
	}
	return actions;
    }
    
    private static task[] tasks(component[] components) {
	return new task[0];
    }
    
        
    public automaton desugar() {
	throw new InternalError("composition.desugar");
    }
    
    /**
     * When Options.components() holds, each component that has an expanded automaton is printed
     * first. The header follows, with the formals only when there are any and an imports line only
     * when vocab is non-empty. The body is the superclass's expanded form under Options.expand(),
     * and otherwise the component listing.
     */
    public prettyprinter print(prettyprinter pp) {
	pp.align();
	if (Options.components())
	    for (int i = 0; i < nComponents(); i++)
		if (components[i].expandedAutomaton() != null) {
		    pp.align(0)
		    .print(components[i].expandedAutomaton())
		    .eol()
		    .end();
	    }
	pp.end();
	pp.align();
	pp.fill()
	.put("automaton")
	.blank();
	if (nFormals() == 0)
	    pp.put(name());
	else {
	    pp.fill()
	    .print(name())
	    .blank(0);
	    formal.print(pp, formals, formalFactors).end();
	}
	pp.end().eol();
	if (vocab.length > 0) {
	    pp.fill()
	    .put("imports")
	    .blank()
	    .list(vocab, ",")
	    .end()
	    .eol();

	}
	if (Options.expand())
	    pp = super.printThisKindOfAutomaton(pp);
	else
	    pp = printThisKindOfAutomaton(pp);
	return pp.end();
    }

    /**
     * Components are separated by ";" and hidden sets by ",". The hidden section appears only when
     * non-empty, and the schedule only when present.
     */
    protected prettyprinter printThisKindOfAutomaton(prettyprinter pp) {
	pp
	.fill()
	.put("components")
	.eol()
	.blist(components, ";")
	.end()
	.eol();
	if (hiddens.length > 0)
	    pp.fill()
	    .put("hidden")
	    .eol()
	    .blist(hiddens, ",")
	    .end()
	    .eol();
	if (schedule() != null)
	    pp.eol().fill()
	    .print(schedule())
	    .end();
	return pp;
    }
    
    /**
     * This extends the superclass list with each expanded component automaton under
     * Options.components(), and with the superclass's kind-specific part under Options.expand().
     */
    public SValue toSValue() {
	SList list = (SList)super.toSValue();
	if (Options.components())
	    for (int i = 0; i < nComponents(); i++)
		if (component(i).expandedAutomaton() != null)
		    list.add(component(i).expandedAutomaton().toSValue());
	if (Options.expand())
	    list.add(super.thisKindOfAutomatonToSValue());
	return (SValue)list;
    }
    
    /**
     * Produces ((compose c1 c2 ...) (hidden h1 ...) schedule). An empty hiddens array still adds a
     * bare (hidden) list, and only null omits it.
     */
    protected SValue thisKindOfAutomatonToSValue() {
	SList componentList = SExp.makeSList(SExp.makeSValue("compose"));
	for (int i = 0; i < components.length; i++) 
	    componentList.add(components[i].toSValue());
	SList list = SExp.makeSList(componentList);
	if (hiddens != null) {
	    SList hiddenList = SExp.makeSList(SExp.makeSValue("hidden"));
	    for (int i = 0; i < hiddens.length; i++) 
		hiddenList.add(hiddens[i].toSValue());
	    list.add(hiddenList);
	}
	if (schedule() != null)
	    list.add(schedule().toSValue());
	return (SValue)list;
    }


}
