/*
 * Type-checks assertion nodes, which are either invariants over one automaton or simulations from
 * an implementation automaton to a specification automaton. Both paths find automata by name, call
 * the shared symbol table's extend with the assertion's scope and each automaton's composition or
 * state scope under the identity renaming, and require each predicate to have boolean sort. A
 * simulation also declares both automata's parameter, state and primed-state variables in its own
 * scope; when it carries a proof, the proof's start assignments and correspondence entries are
 * checked too. Failures are reported with error.msg and marked by setBadStatus on the failing node
 * and on the simulation.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.automaton.action;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.renaming;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.parser.Node;
import com.pelvetor.tioa.parser.actionNode;
import com.pelvetor.tioa.parser.assertionNode;
import com.pelvetor.tioa.parser.assignmentNode;
import com.pelvetor.tioa.parser.automatonDefNode;
import com.pelvetor.tioa.parser.basicAutomatonNode;
import com.pelvetor.tioa.parser.formalNode;
import com.pelvetor.tioa.parser.invariantNode;
import com.pelvetor.tioa.parser.ltoken;
import com.pelvetor.tioa.parser.simCorrespNode;
import com.pelvetor.tioa.parser.simProofNode;
import com.pelvetor.tioa.parser.simulationNode;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.parser.trajectoryNode;
import com.pelvetor.tioa.parser.transitionNode;
import com.pelvetor.tioa.parser.variableNode;
import com.pelvetor.tioa.util.error;

import java.util.Enumeration;

/**
 Checks assertion nodes.
**/

public class checkAssertion
extends Check
{
    
    /**
     * Returns at once unless the node is still UNCHECKED; kind 1 holds an invariant, kind 2 a
     * simulation, and any other kind raises InternalError.
     */
    public static void
    now (assertionNode n)
    {
	if (n.status() != Node.status.UNCHECKED) return;
	
	switch (n.kind()) {
	  case 1:
	    invariantCheck(n.invar());
	    return;
	  case 2:
	    simulationCheck(n.simul());
	    return;
	  default: throw new InternalError("checkAssertion.now");
	}
    }

    /**
     * A name that resolves to no automaton only marks the invariant bad; nothing else is checked.
     */
    private static void
    invariantCheck (invariantNode inv)
    {
	automatonDefNode aNode = checkAutomaton.findAutomaton(inv.name());
	if (aNode == null) {
	    inv.setBadStatus();
	    return;
	}

	//----------------------------------------
	// Here, we marry the automaton's scope to the invariant's scope.
	// Then we declare the vars of the automaton in the invariant's
	// scope and type check all of the invariant's terms.
	//----------------------------------------
	renaming r = renaming.theIdentity();
	// A composite automaton contributes its composition body's scope, a basic one its states'
	// scope.
	Scope s =  aNode.isComposite() ? aNode.compositionBody().scope() : aNode.basicBody().states().scope();
	symTable.get().extend(inv.scope(), s, r);
	symTable.get().redeclareVars(inv.scope(), s);
	// Predicates are checked only after the extend and redeclare calls, so the automaton's
	// variables can be resolved in them.
	for (int i=0; i<inv.nPredicates(); i++) checkTerm.boolSort(inv.predicate(i));
    }
    
    /**
     * Both the from and the to automaton must resolve before either scope is joined to the
     * simulation's scope.
     */
    private static void
    simulationCheck (simulationNode sim)
    {
	automatonDefNode implAD = checkAutomaton.findAutomaton(sim.from());
	automatonDefNode specAD = checkAutomaton.findAutomaton(sim.to());
	if (implAD == null || specAD == null) {
	    sim.setBadStatus();
	    return;
	}
	
	renaming r = renaming.theIdentity();
	Scope implScope = implAD.isComposite() ? implAD.compositionBody().scope() : implAD.basicBody().states().scope();
	Scope specScope = specAD.isComposite() ? specAD.compositionBody().scope() : specAD.basicBody().states().scope();
	// Both scopes are joined to the same simulation scope, so predicates can name variables of
	// either automaton.
	symTable.get().extend(sim.scope(), implScope, r);
	symTable.get().extend(sim.scope(), specScope, r);
	// Fresh variable nodes copy each automaton's identifier and sort but live in the simulation's
	// scope.
	variableNode implParam = new variableNode(implAD.paramVar().id().toString(),
						  implAD.paramVar().sort(),
						  sim.scope());
	variableNode specParam = new variableNode(specAD.paramVar().id().toString(),
						  specAD.paramVar().sort(),
						  sim.scope());
	variableNode implState = new variableNode(implAD.statesVar().id().toString(),
						  implAD.statesVar().sort(),
						  sim.scope());
	variableNode specState = new variableNode(specAD.statesVar().id().toString(),
						  specAD.statesVar().sort(),
						  sim.scope());
	variableNode implStatePrime = new variableNode(implAD.primedStatesVar().id().toString(),
						       implAD.primedStatesVar().sort(),
						       sim.scope());
	variableNode specStatePrime = new variableNode(specAD.primedStatesVar().id().toString(),
						       specAD.primedStatesVar().sort(),
						       sim.scope());
	// Matching implementation and specification variables are declared with the same first
	// argument, no third argument and true as the last.
	checkAutomaton.checkVar(20, implParam, null, true);
	checkAutomaton.checkVar(20, specParam, null, true);
	checkAutomaton.checkVar(3, implState, null, true);
	checkAutomaton.checkVar(3, specState, null, true);
	checkAutomaton.checkVar(4, implStatePrime, null, true);
	checkAutomaton.checkVar(4, specStatePrime, null, true);
	for (int i=0; i<sim.nPredicates(); i++) {
	    checkTerm.boolSort(sim.predicate(i));
	}
	
	// The result is not used here because checkProof marks the simulation bad itself when it
	// fails.
	if (sim.proof() != null) {
	    checkProof(sim, implAD, specAD, implState, specState);
	}
    }
    
    /**
     * Composite automata and non-forward simulations are rejected first, then every transition of
     * the implementation automaton must have unique choose names and named choices; any of these
     * returns false at once. The states, start and entry checks are joined with &=, which still
     * evaluates each call, so all three report their errors even after one fails.
     */
    private static boolean
    checkProof (simulationNode sim, automatonDefNode implAD, 
		automatonDefNode specAD, variableNode implState,
		variableNode specState)
    {
	boolean ok = true;
	if (implAD.isComposite() || specAD.isComposite()) {
	    error.msg(sim.proof(), "simulation proofs are available only for simulations between primitive automata");
	    sim.setBadStatus();
	    return false;
	}
	if (!sim.forward()) {
	    error.msg(sim.proof(), "simulation proofs are available only for forward simulations");
	    sim.setBadStatus();
	    return false;
	}
	
	// Holds the basic body of implAD, so the loop checks the implementation automaton's
	// transitions.
	basicAutomatonNode specAut = implAD.basicBody();
	for (int i=0; i<specAut.nTransitions(); i++) {
	    transitionNode t = specAut.transition(i);
	    if (!t.chooseVarsUnique) {
		error.msg(t, "simulation proofs are available only when all transitions have unique choose variable names");
		sim.setBadStatus();
		return false;
	    }
	    if (!t.choicesAllNamed) {
		error.msg(t, "simulation proof are available only when all choices to explicitly name a variable");
		sim.setBadStatus();
		return false;
	    }
	}
	
	// A proof may omit states; when present, their automaton sort is set before the states are
	// checked.
	if (sim.proof().states() != null) {
	    // The proof's states belong to no automaton; their selectors take the specification's.
	    sim.proof().states().setAutomatonSort(specAD.statesVar().sort());
	    ok &= checkBasicAutomaton.checkNDRStates(sim.proof().states(), sim);
	}
	ok &= checkProofStart(sim.proof(), specAD, specState);
	ok &= checkProofEntries(sim.proof(), implAD, specAD);
	if (!ok) sim.setBadStatus();
	return ok;
    }
    
    /**
     * Each start must assign a plain term, not a choose, to the specification's aggregate state
     * variable, and both sides may use only proof variable kinds. The loop continues after a bad
     * start so later starts are still checked, and any failure marks the proof bad.
     */
    private static boolean
    checkProofStart (simProofNode proof, automatonDefNode specAD, 
		     variableNode specState)
    {
	boolean ok = true;
	checkBasicAutomaton checkSpec = new checkBasicAutomaton(specAD);
	for (int i=0; i<proof.nStarts(); i++) {
	    assignmentNode start = proof.getStart(i);
	    if (!start.rhs().isTerm()) {
		error.msg(start.rhs(), "choose not allowed in a simulation proof");
		ok = false; continue;
	    }
	    
	    ok &= checkTerm.assignable(start.lhs(), start.rhs().term());
	    // The kind checks run only while everything so far has passed, so a term that failed
	    // assignability gets no extra kind errors.
	    ok &= ok ? checkTerm.theseKinds(start.lhs(), variable.proofKinds()) : false;
	    ok &= ok ? checkTerm.theseKinds(start.rhs().term(), variable.proofKinds()) : false;
	    if (!ok) continue;
	    
	    // Resolves the left-hand side against the specification automaton, which is where
	    // specState comes from.
	    variableNode lvalue = checkSpec.checkLValue(start.lhs(), false);
	    if (!specState.equals(lvalue)) {
		String msg = "expecting the aggregate state variable of specification automaton " + specAD.name();
		// The message names the resolved variable when there is one, otherwise the raw left-hand
		// identifier; a left side x that resolves to nothing gives "..., not x".
		if (lvalue == null) msg += ", not " + start.lhs().id(); 
		else msg += ", not " + lvalue.id();
		error.msg(start.lhs(), msg);
		ok = false; continue;
	    }
	}
	if (!ok) proof.setBadStatus();
	return ok;
    }
    
    /**
     * An entry without a duration is a transition correspondence, one with a duration a trajectory
     * correspondence; every entry is checked even after a failure.
     */
    private static boolean
    checkProofEntries (simProofNode proof, automatonDefNode implAD, 
		       automatonDefNode specAD)
    {
	boolean ok = true;
	basicAutomatonNode implAut = implAD.basicBody();
	for (int i=0; i<proof.nEntries(); i++) {
	    simCorrespNode entry = proof.entry(i);
	    if (entry.duration() == null) ok &= checkTransEntry(entry, implAut, specAD);
	    else ok &= checkTrajEntry(entry, implAut, specAD);
	}
	return ok;
    }
    
    /**
     * A missing trajectory is reported but checking goes on, so duration and program errors are
     * reported as well.
     */
    private static boolean
    checkTrajEntry (simCorrespNode entry, basicAutomatonNode implAut, 
		    automatonDefNode specAD)
    {
	boolean ok = true;
	trajectoryNode traj = checkBasicAutomaton.findTrajectory(implAut, entry.name);
	if (traj == null) {
	    error.msg(entry.name, "trajectory " + entry.name + " not defined in implementation automaton");
	    ok = false;
	}
	// The duration variable is declared only when its sort resolves, since && skips checkVar when
	// checkSort.now returns null.
	ok &= checkSort.now(entry.duration().sort()) != null
	    && checkAutomaton.checkVar(18, entry.duration(), null, true);
	checkBasicAutomaton specChecker = new checkBasicAutomaton(specAD);
	ok &= specChecker.checkProgram(entry.program(), variable.proofKinds());
	if (!ok) entry.setBadStatus();
	// Runs even when the lookup failed, so the entry may store a null trajectory.
	entry.setTrajectory(traj);
	return ok;
    }
    
    /**
     * Finds the named action of the given kind in the implementation automaton and binds the entry
     * to one of its transitions, either by case name or because it has only one. Parameter counts,
     * kinds and sorts are then matched, and the entry's program is checked against the
     * specification automaton.
     */
    private static boolean
    checkTransEntry (simCorrespNode entry, basicAutomatonNode implAut, 
		     automatonDefNode specAD)
    {	
	boolean ok = true;
	actionNode act = checkBasicAutomaton.findAction(implAut, entry.name, entry.kind());
	
	if (act == null) {
	    error.msg(entry.name, action.kind2String(entry.kind()) + " action " + entry.name + " not in implementation automaton's signature");
	    entry.setBadStatus();
	    return false;
	}
	// An action found in the signature is expected to own at least one transition; none is treated
	// as an internal error, not a user error.
	if (act.nTransitions() == 0) throw new InternalError("checkAssertion.checkProofEntries:" + act.name());
	
	if (entry.caseName != null) {
	    Enumeration<transitionNode> e = act.getTransitions();
	    while (e.hasMoreElements()) {
		transitionNode t = e.nextElement();
		// The first transition with an equal case name wins; transitions with no case name never
		// match.
		if (t.caseName() != null && entry.caseName.equals(t.caseName())) {
		    entry.setTransition(t);
		    break;
		}
	    }
	    if (!entry.hasTransition()) {
		error.msg(entry, "proof entry does not match a transition in specification automaton");
		entry.setBadStatus();
		return false;
	    }
	} else {
	    // Without a case name the entry must be unambiguous; an action with two transitions, for
	    // example, is rejected here.
	    if (act.nTransitions() != 1) {
		error.msg(entry, "proof entry matches multiple transitions in specification automaton");
		entry.setBadStatus();
		return false;
	    }
	    entry.setTransition(act.getTransition());
	}
	
	transitionNode tNode = entry.getTransition();
	// A transition with parameters needs at least one formal on the entry; exact counts are left
	// to checkMatchingFormals.
	if (tNode.nParams() > 0) {
	    if (entry.nFormals() == 0){
		error.msg(entry.name, action.kind2String(entry.kind()) + " action " + entry.name + " requires parameters");
		entry.setBadStatus();
		return false;
	    }
	    // Both checks always run thanks to &=, so formal declaration errors and count or sort
	    // mismatches are all reported.
	    ok &= checkCorrespFormals(entry);
	    ok &= checkMatchingFormals(tNode, entry);
	} else if (entry.nFormals() > 0){
	    error.msg(entry, action.kind2String(entry.kind()) + " action " + entry.name + " case " + entry.caseName + " does not take formal parameters");
	    entry.setBadStatus();
	    return false;
	}
	
	checkBasicAutomaton specChecker = new checkBasicAutomaton(specAD);
	ok &= specChecker.checkProgram(entry.program(), variable.proofKinds());
	if (!ok) entry.setBadStatus();
	
	return ok;
    }
    
    /*-----------------------
      Check the formal parameters of the correspondence definition:
      variable formals first, then constant formals, which are checked
      against the correspondence kinds.
    -----------------------*/
    private static boolean
    checkCorrespFormals (simCorrespNode entry)
    {
	boolean ok = true;
	// VAR formals are declared before any CONST formal is checked, whatever their order in the
	// entry.
	for (int i=0; i<entry.nFormals(); i++) {
	    formalNode fn = entry.formal(i);
	    if (fn.kind() == formal.kind.VAR) {
		ok &= checkBasicAutomaton.checkFormalVariable(fn, 18);
	    }
	}
	for (int i=0; i<entry.nFormals(); i++) {
	    formalNode fn = entry.formal(i);
	    if (fn.kind() == formal.kind.CONST) {
		ok &= checkBasicAutomaton.checkFormalConst(fn, variable.correspKinds());
	    }
	}
	if (!ok) entry.setBadStatus();
	return ok;
    }
    
    /*------------------------
      Assumes that nParams > 0.
      The correspondance should have exactly as many formals as the trans def
      has parameters.  Formals beyond the action's actuals correspond to
      local variables of the transition.
    ------------------------*/
    private static boolean
    checkMatchingFormals (transitionNode tNode, simCorrespNode entry)
    {
	boolean ok = true;
	actionNode act = tNode.theAction();
	int nActuals = tNode.nActuals();
	ltoken name = entry.name;
	// theCase is empty without a case name, so messages read "for f" instead of "for f case c".
	String theCase = entry.caseName == null ? "" : " case " + entry.caseName;
	// With 3 parameters, 2 actuals and 2 formals, the actuals are covered but a local is missing,
	// so the second message asks for local variables; with 3 actuals it reports plain too few.
	if (tNode.nParams() > entry.nFormals()) {
	    if (tNode.nActuals() > entry.nFormals()) {
		error.msg(name, "too few actual parameters for " + name + theCase);
	    } else {
		error.msg(name, "too few actual parameters for " + name + theCase + ".  Need to specify local variables too.");
	    }
	    entry.setBadStatus();
	    return false;
	} else if (tNode.nParams() < entry.nFormals()) {
	    error.msg(name, "too many actual parameters for " + name + theCase);
	    entry.setBadStatus();
	    return false;
	}
	
	// Need to check that kinds match the action's formals.
	for (int i=0; i<act.nFormals(); i++) {
	    formalNode f1 = act.formal(i);
	    formalNode f2 = entry.formal(i);
	    if (f1.kind() != f2.kind()) {
		error.msg(f2, "type in formal parameter for " + name +
			  " does not match kind of its original definition");
		entry.setBadStatus();
		return false;
	    }
	}
	
	// Formal i takes its sort from action formal i while i < nActuals, otherwise from local i -
	// nActuals; with 2 actuals, formal 3 is checked against local 1.
	for (int i=0; i<entry.nFormals(); i++) {
	    // use the corresponding action formal or local variable
	    sortNode sn = i < nActuals ? act.formal(i).sort() : 
		tNode.local(i-nActuals).sort();
	    formalNode f1 = entry.formal(i);
	    // Every action formal and local is expected to carry a sort, so a null one is an internal
	    // error.
	    if (sn == null) throw new InternalError("Null sortNode found");
	    if (!sn.equals(f1.sort())) {
		error.msg(f1, "type " + sn + " of formal parameter for " +
			  name + " does not match type " + f1.sort() +
			  " of original definition");
		entry.setBadStatus();
		return false;
	    }
	}
	
	if (!ok) entry.setBadStatus();
	return ok;
    }
}
