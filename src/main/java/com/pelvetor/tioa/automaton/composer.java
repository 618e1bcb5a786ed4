package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The <code>composer</code> class contains the checks that determine
 * whether a set of components may be composed to form a composite
 * automaton. It does not build the composite automaton itself.
 */

public class composer {
    
    /**
     * True iff every check passed for every component.
     */
    
    private boolean expandable;
     
    public boolean isExpandable() {return expandable;}
    
    /** 
     * Maps each action to the first parameter pattern seen for it.
     * Used to check whether actions in different components
     * have compatible parameters.
     */
    private Hashtable<actionKey, actionPattern> actionPatterns = new Hashtable<actionKey, actionPattern>();

    /**
     * Contains only non-null strings.
     *
     */
    private String errorString;
    
    /**
     * Append a non-null string to errorString
     * @param s : the string to be appended to errorString
     */
    private void appendToErrorMessage(String s) {
	// Each message ends with a newline, so errorString holds one reported problem per line.
	errorString += s + "\n"; 
    }
    
    public String errorString() {return errorString;}
    
    /**
     * Check that the automaton has no TYPE parameters.
     * @param cname : the name of the component
     * @param a : the automaton that will result from that component
     * @return true iff the automaton has no TYPE parameters
     */
    
    private boolean checkAutomatonParameters(String cname, automaton a) {	
	boolean ok = true;
	
	// Every TYPE formal adds its own message, so a component with two such parameters reports
	// twice.
	for (int i = 0; i < a.nFormals(); i++) 
	    if (a.formal(i).kind() == formal.kind.TYPE) {
		appendToErrorMessage("Component " + cname + " has TYPE parameter(s).");
		ok = false;
	    }
	return ok;
    }

    /**
     * Check the action signature of one component.
     * @param cname : component name
     * @param A : the automaton that will result from that component
     * @return true iff no action has CONST parameters
     */
    
    private boolean checkSignature(String cname, automaton A) {
	boolean ok = true;
	for (int i = 0; i < A.nActions(); i++) {
	    action a = A.action(i);
	    for (int j = 0; j < a.nFormals(); j++)
		if (a.formal(j).kind() == formal.kind.CONST) {	      
		    appendToErrorMessage(a.kindAsString() 
					 + " action "
					 + a.name() 
					 + " in component " 
					 + cname 
					 + " has CONST parameter " 
					 + a.formal(j).constant());
		    ok = false;
		}
	}
	return ok;
    }
    
    /**
     * Verify that the automaton has at most one transition for 
     * each kind of action.
     * @param cname : component name
     * @param A : the automaton to check
     * @return : true iff the automaton has at most one transition
     * 		 for each kind of action name.
     */
    private boolean checkTransitions(String cname, automaton A) {
	boolean ok = true;
	// Maps an action name to the kinds already seen with a transition. One transition per name and
	// kind is allowed: an input foo and an output foo pass, but a second output foo is reported.
	Hashtable<String, EnumSet<action.kinds>> transitions = new Hashtable<String, EnumSet<action.kinds>>();
	for (int i = 0; i < A.nTransitions(); i++) {
	    transition T = A.transition(i);
	    action a = T.theAction();
	    EnumSet<action.kinds> kindSet = transitions.get(a.name());
	    if (kindSet == null) {
		kindSet = EnumSet.noneOf(action.kinds.class);
		kindSet.add(a.kind());
		transitions.put(a.name(), kindSet);
	    } else
		if (kindSet.contains(a.kind())) {
		    appendToErrorMessage("component " 
			       + cname 
			       + " has more then one transition for "
			       + a.kindAsString() 
			       + " action " 
			       + a.name());
		    ok = false;
		} else
		    kindSet.add(a.kind());
	}
	return ok;
    }

    /**
     * Check that the parameters of actions *in the signature* of A 
     * match those of other components. Put the information in
     * actionPatterns. Record an error for each mismatch.
     * @param cname : component name
     * @param A : the automaton to check
     * @return : true iff the parameters of every action match the
     * 		 pattern already recorded for it.
     */
    
    private boolean checkSignatureParameters(String cname, automaton A) {
	boolean ok = true;	
	for (int i = 0; i < A.nActions(); i++) {
	    action a = A.action(i);
	    // Whether actions from different components share a pattern depends on actionKey equality,
	    // not on the action name alone.
	    actionKey key = new actionKey(a);
	    actionPattern ap = actionPatterns.get(key);
	    if (ap == null)
		actionPatterns.put(key, new actionPattern(cname, a));
	    else {
		if (! ap.matches(a)) {
		    appendToErrorMessage("parameters for "
			      + a.kindAsString()
			      + " action "
			      + a.name()
			      + " in component "
			      + cname
			      + " do not match those in component "
			      + ap.componentName());
		    ok = false;
		}
	    }
	}
	return ok;
    }

    /**
     * Check that the parameters of the transitions of A match 
     * those of their actions in actionPatterns, and that transitions
     * with the same name have the same local variables. Record an
     * error for each mismatch.
     * @param cname : component name
     * @param A : the automaton to check
     * @return : true iff no mismatch was found.
     */
    
    private boolean checkTransitionParameters(String cname, automaton A) {
	boolean ok = true;
	// This table is created per component, so local variables are compared only among transitions
	// of A, unlike the action patterns shared across components.
	Hashtable<String, transitionPattern> transitions = new Hashtable<String, transitionPattern>();	
	for (int i = 0; i < A.nTransitions(); i++) {
	    transition t = A.transition(i);
	    action a = t.theAction();
	    actionKey key = new actionKey(a);
	    actionPattern ap = actionPatterns.get(key);
	    if (ap == null)
		throw new InternalError("composer.checkTransitionParameters");
	    else 
		if (! ap.matches(t)) {
		    appendToErrorMessage("actual parameters of transition " 
				+ a.kindAsString()
				+ " " 
				+ a.name() 
				+ " do not match those of its action in component " 
				+ cname);
		    ok = false;
		}
	    transitionPattern tp = transitions.get(a.name());
	    if (tp == null)
		transitions.put(a.name(), new transitionPattern(t));
	    else if (! tp.matches(t)) {
		 appendToErrorMessage("transition " 
				+ a.kindAsString()
				+ " " 
				+ a.name() 
				+ " of component " 
				+ cname 
				+ " " 
				+ "has different local variables from those " 
				+ "of transition " 
				+ tp.kind
				+ " "
				+ tp.name);
		 ok = false;
	    }
	}
	return ok;
    }
    
    private boolean checkVariableRef(String cname, automaton A) {
	boolean ok = true;
	// variable kinds allowed in action predicates
	BitSet kinds = new BitSet();
	// The same BitSet is narrowed and widened between the three phases, so their order matters.
	// Action predicates accept only kind 2. Transition predicates, preconditions and bodies accept
	// the five kinds set next but not 2. Ensuring clauses accept those five plus two more.
	kinds.set(2);
	    for (int i = 0; i < A.nActions(); i++) {
		action a = A.action(i);
		ok &= checkTerm("action " + a.name() + " in the signature of " + A.name(), a.where(), kinds);
	    }
	// variable kinds allowed in transitions
	kinds.clear(2);
	kinds.set(1);
	kinds.set(3);
	kinds.set(8);
	kinds.set(7);
	kinds.set(15);
	    for (int i = 0; i < A.nTransitions(); i++) {
		transition t = A.transition(i);
		ok &= checkTerm("transition " + t.theAction().name() + " of component " + A.name(), t.where(), kinds);
		for (int j = 0; j < t.nPreconditions(); j++)
		    ok &= checkTerm("preconditions of transition " +  t.theAction().name() + " of component " + A.name(), t.pre(j), kinds);
		program p = t.effects();
		if (p != null)
		    ok &= checkProgram(A.name() + " transition body", p, kinds);
	    }
	// ensuring clauses may also refer to further kinds
	kinds.set(4);
	kinds.set(9);
	    for (int i = 0; i < A.nTransitions(); i++) {
		transition t = A.transition(i);
		ok &= checkTerm("ensuring of transition " +  t.theAction().name() + " of component " + A.name(), t.ensuring(), kinds);
	    }
	return ok;
    }

    private boolean checkProgram(String name, program p, BitSet kinds) {
	boolean ok = true;
	for (int i = 0; i < p.nStatements(); i++) {
	    statement s = p.statement(i);
	    // The case numbers are the kinds statement subclasses pass to their constructor;
	    // conditional, for example, passes 3 and is cast here under case 3.
	    switch (s.kind()) {
	    case 1:
		assignment ass = (assignment)s;
		ok &= checkTerm("assignment in " + name, ass.lhs(), kinds);
		if (ass.rhs().isTerm())
		    ok &= checkTerm("assignment in " + name, ass.rhs().term(), kinds);
		else {
		    variable v = ass.rhs().chooseVar();
		    if (! kinds.get(v.kind())) {
			appendToErrorMessage("unexpected kind of variable found in " + name);
			ok = false;
		    }
		}
		ass = null;
		break;
	    case 2:
		loop lup = (loop)s;
		ok &= checkTerm("loop in " + name, lup.term(), kinds);
		if (! kinds.get(lup.var().kind())) {
		    appendToErrorMessage("unexpected kind of variable found in " + name);
		    ok = false;
		}
		lup = null;
		break;
	    case 3:
		conditional cond = (conditional)s;
		for (int j = 0; j < cond.nIfs(); j++) {
		    ok &= checkTerm("if predicate in " + name, cond.predicate(j), kinds);
		    // Nested then, else and while clauses are checked with the same kinds as the enclosing
		    // transition body.
		    ok &= checkProgram(name, cond.thenClause(j), kinds);
		}
		if (cond.elseClause() != null)
		    ok &= checkProgram(name, cond.elseClause(), kinds);
		cond = null;
		break;
	    case 4:
		ndryield yie = (ndryield)s;
		ok &= checkTerm(("yield statement in " + name), yie.yield(), kinds);
		yie = null;
		break;
	    case 5:
		ndrwhile whi = (ndrwhile)s;
		ok &= checkTerm("while statement in " + name, whi.predicate(), kinds);
		ok &= checkProgram(name, whi.whileClause(), kinds);
		whi = null;
		break;
	    case 6:
		ndrfire fir = (ndrfire)s;
		for (int j = 0; j < fir.nActuals(); j++)
		    ok &= checkTerm("fire statement in " + name + " case " + fir.caseName(), fir.actual(j), kinds);
		fir = null;
		break;
	    case 7:
		simfire sim = (simfire)s;
		for (int j = 0; j < sim.nActuals(); j++)
		    ok &= checkTerm("simulation fire statement in "  + name, sim.actual(j), kinds);
		sim = null;
		default:
	    }
	}
	
	return ok;	
    }

    private boolean checkInitially(String cname, automaton A) {
	BitSet kinds = new BitSet();
	// Initial predicates accept their own set: two kinds shared with transitions, plus one allowed
	// in no phase of checkVariableRef.
	kinds.set(1);
	kinds.set(3);
	kinds.set(5);
	return checkTerm("initially of component " + cname, A.initially(), kinds);
    }
    
    private boolean checkTerm(String name, term t, BitSet kinds) {
	// Stops at the first variable of a disallowed kind, so a term yields at most one message
	// however many such variables it holds.
	Iterator<variable> i = t.freeVars().iterator();
	while (i.hasNext()) {
	    variable v = i.next();
	    if (! kinds.get(v.kind())) {
		appendToErrorMessage("Unexpected kind of variable found in " + name);
		return false;
	    }
	}
	return true;
    }
	    
    /**
     * Every check runs for every component even after a failure, because &= does not
     * short-circuit, so errorString collects all problems rather than the first.
     */
    public composer(component[] c) {
	expandable = true;
	// errorString starts empty, so appendToErrorMessage can concatenate without a null check; with
	// no components it stays empty and expandable stays true.
	errorString = "";
	for (int i = 0; i < c.length; i++) {
	    String name = c[i].name();
	    automaton A = c[i].baseAutomaton();
	    expandable &= checkAutomatonParameters(name, A);
	    expandable &= checkSignature(name, A);
	    expandable &= checkTransitions(name, A);
	    // This must run before checkTransitionParameters, which throws InternalError when a
	    // transition's action has no entry in actionPatterns; this call adds those entries.
	    // Because actionPatterns outlives the loop, the first component that declares an action
	    // fixes the pattern that later components are compared against.
	    expandable &= checkSignatureParameters(name, A);
	    expandable &= checkTransitionParameters(name, A);
	    expandable &= checkVariableRef(name, A);
	    expandable &= checkInitially(name, A);
	}
    }
    
}
