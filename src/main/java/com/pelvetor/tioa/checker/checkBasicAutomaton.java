/*
 * Typechecks a basic automaton definition and records results on its parse nodes. The static entry
 * `now` builds a checker over the definition's body and runs checks in a fixed order: actions,
 * state variables and initial values, and then, only if the state variables passed, function
 * declarations, transition parameters and bodies, trajectories, tasks and the schedule. Each check
 * returns a boolean that is ANDed into the overall result, and failures also mark the offending
 * node bad and report through error.msg, so one run collects many messages. Transitions take two
 * passes: parameters for all transitions, which links each transition to its action, then bodies.
 * The fields basicBody, ad, syms, currentTrans and modifiedVars carry context between the steps.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.automaton.action;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.opSym;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.signature;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.parser.Node;
import com.pelvetor.tioa.parser.actionActuals;
import com.pelvetor.tioa.parser.actionNode;
import com.pelvetor.tioa.parser.actionSetNode;
import com.pelvetor.tioa.parser.automatonDefNode;
import com.pelvetor.tioa.parser.detChoiceNode;
import com.pelvetor.tioa.parser.forNode;
import com.pelvetor.tioa.parser.formalNode;
import com.pelvetor.tioa.parser.funcDeclNode;
import com.pelvetor.tioa.parser.ltoken;
import com.pelvetor.tioa.parser.nameNode;
import com.pelvetor.tioa.parser.operatorNode;
import com.pelvetor.tioa.parser.signatureNode;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.parser.statesNode;
import com.pelvetor.tioa.parser.taskNode;
import com.pelvetor.tioa.parser.termNode;
import com.pelvetor.tioa.parser.trajectoryNode;
import com.pelvetor.tioa.parser.transitionNode;
import com.pelvetor.tioa.parser.variableNode;
import com.pelvetor.tioa.util.error;
import com.pelvetor.tioa.util.location;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.HashSet;

/** Typechecking for <CODE>automatonDefNode</CODE>s. */
public class checkBasicAutomaton extends checkAutomaton {


    /** Typecheck an automaton definition. */
    public static boolean now(automatonDefNode a) {
	boolean ok = true;
	checkBasicAutomaton c = new checkBasicAutomaton(a);

	// Non-short-circuit &= so every action is checked and reported even after an earlier one
	// fails.
	for(int i = 0; i < c.basicBody.nActions(); i++)
	    ok &= c.checkAction(i);

	// Kept apart from ok because the later checks need the state variables and state tuple;
	// initial values are checked regardless and skip variables already marked bad.
	boolean statesOK = c.checkStateVars();
	ok &= c.checkInitialStates();

	if(statesOK) {
	    for(int j = 0; j < c.basicBody.nFuncDecls(); j++)
		ok &= checkFuncDecl(c.basicBody.funcDecl(j));

	    ok &= c.checkAllTransitionParameters(a);

	    for(int i = 0; i < c.basicBody.nTransitions(); i++) 
		ok &= c.checkTransitionBody(c.basicBody.transition(i));

	    ok &= c.checkTrajectories();
	    ok &= c.checkTasks();
	    ok &= c.checkSchedule();
	}

	// statesOK is folded in only now so that a state failure still fails the whole automaton when
	// the guarded block is skipped.
	ok &= statesOK;
	if(!ok)
	    a.setBadStatus();
	return ok;
    }

    private boolean checkAction(int n) {
	boolean ok = true;
	actionNode aNode = basicBody.action(n);

	String err = "";
	// A formal failure ends the check here without the duplicate-name messages; the formal checks
	// have already reported and marked the node.
	if(!checkActionFormals(aNode)) {
	    aNode.setBadStatus();
	    return false;
	}
	
	// A non-Bool where clause returns at once; kinds are checked only after the sort is known to
	// be Bool.
	if(aNode.where() != null) {
	    ok &= checkTerm.boolSort(aNode.where());
	    if(!ok) return false;
	    ok &= checkTerm.theseKinds(aNode.where(), 
				       variable.actionFormalKinds());
	}

	// A hit with the same name and kind is always an error; otherwise a kind-less lookup finds a
	// same-named action of another kind, which is allowed only if it is compatible.
	int earlierIndex = findAction(aNode.name(), aNode.kind(), n);
	if(earlierIndex < 0)
	    earlierIndex = findAction(aNode.name(), null, n);
	else {
	    err = action.kind2String(aNode.kind()) + " action already defined";
	    ok = false;
	}
	
	if(ok && earlierIndex >= 0) {
	    actionNode anotherNode = basicBody.action(earlierIndex);
	    if(aNode.nFormals() == anotherNode.nFormals()) {
		for(int j = 0; j < aNode.nFormals() && ok; j++) {
		    formal f1 = aNode.formal(j).makeAbstract();
		    formal f2 = anotherNode.formal(j).makeAbstract();
		    // Formals whose abstract form is null are skipped, so only formals with known sorts
		    // are compared.
		    if(f1 != null && f2 != null && !f1.sort().equals(f2.sort())) {
			err = "conflicting parameter types";
			ok = false;
		    }
		}
		// Matching parameter sorts still conflict if neither definition has a where clause, e.g.
		// input a(x:Int) and output a(y:Int) with no where clauses gives "conflicting kinds".
		if(ok && (aNode.where() == null && anotherNode.where() == null)) {
		    err = "conflicting kinds";
		    ok = false;
		}
	    }
	    else {
		err = "different number of parameters than before";
		ok = false;
	    }
	}

	if(!ok) {
	    error.msg(aNode.name(), err +
		      " for action " + aNode.name());
	    // A second message points at the earlier definition so both sites appear in the report.
	    if(earlierIndex >= 0)
		error.msg(basicBody.action(earlierIndex).name(), 
			   "<- conflicting definition");
	    aNode.setBadStatus();
	}
	return ok;
    }
    
    // note that this also determines the kind and status 
    // of the locals var
    private boolean checkTransitionLocals(automatonDefNode a, 
					  transitionNode tn) {
	boolean ok = true;

	//
	//  Make local var sort
	//

	// In order to get uniquely declared field names of type _Locals, we
	// make uninterpreted subsorts of a head sort for this action.
	sortNode autSortNode = new sortNode(a.name(), ad.scope()).restrict();
	
	int nTypeParams = 0;
	for(int i = 0; i < a.nFormals(); i++)
	    if(a.formal(i).kind() == formal.kind.TYPE)
		++nTypeParams;
	
	// one for the automaton, one per type parameter, and one each for
	// transition name, action kind and transition index
	sortNode[] subsorts = new sortNode[nTypeParams+4]; 
      	// Slot 0 is always the automaton sort; j then fills type parameters in formal order before
      	// the three transition-specific slots.
      	subsorts[0] = autSortNode;
	
	int j = 1;
	for(int i = 0; i < a.nFormals(); i++) {
	    formalNode f = a.formal(i);
	    if(f.kind() == formal.kind.TYPE) 
		subsorts[j++] = new sortNode(f.type().id());
	}
	
	subsorts[j++] = new sortNode(tn.name(), a.scope()).restrict();
	subsorts[j++] = new sortNode(action.kind2SortName(tn.kind()), a.scope()).restrict();
	subsorts[j++] = new sortNode("c" + tn.transitionIndex(), a.scope()).restrict();
	
	sortNode localSort = new sortNode(new ltoken("_Locals",
	                      new location("CONSTRUCTED", 0, 0, 0, 0),
	                      a.scope()), 
                                          subsorts);
	// The constructor and every subsort are declared before the _Locals sort itself.
	syms.declare(localSort.constructor());
	for(int i = 0; i < subsorts.length; i++)
	    syms.declare(subsorts[i]);
	syms.declare(localSort);
	
	// The locals tuple variable takes the automaton's name and its primed twin adds a quote; both
	// have the locals sort and the transition's scope.
	variableNode localsVar = new variableNode(a.name().toString(), localSort,
				  tn.scope());
	variableNode primedLocalsVar = 
	    new variableNode(a.name().toString() + "'", localSort,
			     tn.scope());
	
	// declare the locals tuple variables (kinds 8 and 9)
	ok &= checkVar(8, localsVar, null, true);
	ok &= checkVar(9, primedLocalsVar, null, true);
	tn.localsVar(localsVar);
	tn.primedLocalsVar(primedLocalsVar);
	
	// primed copies of the local variables
	variableNode[] primedLocalVars = new variableNode[tn.nLocals()];
	// Only locals flagged newFactor get a sort check, but every local gets a primed copy with the
	// same sort and scope, so the primed array always matches nLocals.
	for(int i = 0; i < tn.nLocals(); ++i) {
	    variableNode vn = tn.local(i);
	    if(vn.newFactor() && checkSort.now(vn.sort()) == null)
		ok = false;
	    variableNode vPrime = new variableNode(vn.id().toString() + "'", vn.sort(), vn.scope());
	    primedLocalVars[i] = vPrime;
	}
	tn.primedLocals(primedLocalVars);

	// With no locals no tuple is built, though the _Locals sort and its variables were still
	// declared.
	if(tn.nLocals() != 0) {
	    ok &= makeLocalTuple(ad, tn);
	}
	
	tn.setFinalStatus(ok);
	// A bad transition also marks the whole automaton bad.
	if(tn.status() == Node.status.BAD)
	    ad.setBadStatus();
	return ok;
    }

    private boolean checkActionFormals(actionNode act) {
	boolean ok = true;
	// variable formals first, so constant formals can refer to them
	for(int i = 0; i < act.nFormals(); i++) {
	    formalNode fn = act.formal(i);
	    if(fn.kind() == formal.kind.VAR)
		ok &= checkFormalVariable(fn, 2);
	}
	for(int i = 0; i < act.nFormals(); i++) {
	    formalNode fn = act.formal(i);
	    if(fn.kind() == formal.kind.CONST)
		ok &= checkFormalConst(act.formal(i), 
				       variable.actionFormalKinds());
	}
	if(!ok)
	    act.setBadStatus();
	return ok;
    }

    /**
     * Precondition: fn must be a VAR formal, otherwise InternalError. varKind is passed straight
     * to checkVar; action formals use 2. If a newFactor sort fails, checkVar is not called at all.
     */
    protected static boolean checkFormalVariable(formalNode fn, int varKind) {
	boolean ok = true;
	if(fn.kind() != formal.kind.VAR)
	    throw new InternalError("checkAutomaton.checkFormalVariable");
	if(fn.newFactor() && checkSort.now(fn.sort()) == null)
	    ok = false;
	else
	    ok &= checkVar(varKind, fn.var(), null, true);
	if(ok) {
	    fn.setStatus(Node.status.OK);
	    fn.var().setStatus(Node.status.OK);
	}
	else
	    fn.setBadStatus();
	return ok;
    }

    /**
     * Precondition: fn must be a CONST formal. The constant needs some sort and only the allowed
     * variable kinds.
     */
    protected static boolean checkFormalConst(formalNode fn, BitSet kinds) {
	boolean ok = true;
	if(fn.kind() != formal.kind.CONST)
	    throw new InternalError("checkAutomaton.checkFormalConst");
	ok &= checkTerm.someSort(fn.constant());
	// The ok ? ... : false form skips the kind check when the sort check already failed.
	ok &= ok ? checkTerm.theseKinds(fn.constant(), kinds) : false;
	if(ok) {
	    sortNode sn = fn.sort();
	    if(sn == null)
		throw new InternalError("checkAutomaton.checkFormalConst");
	    // Restricted sorts, the Type sort and realSortD are rejected for const parameters.
	    if(!sn.restricted() && !sn.equals(predefined.typeSort) &&
	       !sn.equals(sort.realSortD))
		fn.constant().setStatus(Node.status.OK);
	    else {
		error.msg(fn, "const parameter cannot have type " + sn);
		fn.constant().setBadStatus();
		ok = false;
	    }
	}
	return fn.setFinalStatus(ok);
    }

    private boolean checkTransitionActuals(transitionNode t) {
	boolean ok = true;
	// Searches all actions with the transition's kind; a miss means the signature lacks this
	// action.
	int actionIndex = findAction(t.name(), t.kind(), basicBody.nActions());
	if(actionIndex < 0) {
	    error.msg(t.name(), action.kind2String(t.kind()) +
		      " action " + t.name() + 
		      " not in automaton's signature");
	    t.setBadStatus();
	    return false;
	}
	actionNode aNode = basicBody.action(actionIndex);
        // The transition is linked to its action before actuals are checked, so its own entry is
        // in the action's list; the !t.equals(t2) test below skips it.
        aNode.addTransition(t);
	t.setAction(aNode);

	// A bad action returns false without marking the transition, since the action's error was
	// already reported.
	if(aNode.status() == Node.status.BAD)
	    return false;

	// check the actuals
	ok &= checkActionActuals(t, aNode, variable.transitionActualKinds());

	// Only transitions linked so far are compared, so a repeated case label is reported on the
	// later transition.
	if(t.caseName() != null) {
	    Enumeration<transitionNode> e = aNode.getTransitions();
	    while(e.hasMoreElements()) {
		transitionNode t2 = e.nextElement();
		
		if(!t.equals(t2) && t2.caseName() != null &&
		   t2.caseName().equals(t.caseName())) {
		    error.msg(t.caseName(),
			      "repeated case label " + t.caseName() +
			      " for " + action.kind2String(t.kind()) +
			      " transition " + t.name());
		    t.setBadStatus();
		    return false;
		}
	    }
	}
	if(!ok) 
	    t.setBadStatus();
	return ok;
    }

    /**
     * For each transition, locals are checked before actuals so the _Locals variables exist first.
     * Once every transition is linked, any action with no transition is an error.
     */
    private boolean checkAllTransitionParameters(automatonDefNode a) {
	boolean ok = true;
	for(int i = 0; i < basicBody.nTransitions(); i++) {
	    ok &= checkTransitionLocals(a, basicBody.transition(i));
	    ok &= checkTransitionActuals(basicBody.transition(i));
	}
	for(int i = 0; i < basicBody.nActions(); i++) {
	    actionNode aNode = basicBody.action(i);
	    if(aNode.nTransitions() <= 0) {
		error.msg(aNode, "no transition specified for " + 
			  action.kind2String(aNode.kind()) + " action " +
			  aNode.name());
		ok = false;
	    }
	}
	if(!ok)
	    a.setBadStatus();
	return ok;
    }

    private boolean checkTrajectories() {
	boolean ok = true;
	for(int i = 0; i < basicBody.nTrajectories(); i++) {
	    trajectoryNode traj = basicBody.trajectory(i);
	    for(int j = 0; j < traj.nInvariants(); j++)
		ok &= checkTerm.boolSort(traj.invariant(j));
	    if(traj.stopWhen() != null)
		ok &= checkTerm.boolSort(traj.stopWhen());
	    // Trajectory function declarations go through the same checkFuncDecl as automaton-level
	    // ones.
	    for(int j = 0; j < traj.nFuncDecls(); j++)
		ok &= checkFuncDecl(traj.funcDecl(j));	    
	    for(int j = 0; j < traj.nEvolvePredicates(); j++) 
		ok &= checkEvolvePredicate(traj.evolvePredicate(j));
	}
	return ok;
    }

    /**  Typecheck a <CODE>funcDeclNode</CODE>. Side effect is to
         place an operator in the symbol table.
         @param f the function declaration to check.
         @return true if the typechecking succeeds false otherwise. */
    public static boolean checkFuncDecl(funcDeclNode f) {
	boolean ok = true;
	// The domain takes the formals' sorts in order, declared as variables of kind 19; dom[i] is
	// filled even for a formal that failed.
	sortNode[] dom = new sortNode[f.nFormals()];
	for(int i = 0; i < f.nFormals(); i++) {
	    variableNode vn = f.formal(i);
	    if(vn.newFactor() && checkSort.now(vn.sort()) == null)
		ok = false;
	    else
		ok &= checkVar(19, vn, null, true);
	    dom[i] = vn.sort();
	}
	ok &= checkTerm.someSort(f.def());
	if(!ok)
	    f.setBadStatus();
	if(ok) {
	    // The range sort comes from the definition body, so the body must have a sort before an
	    // operator can be built.
	    sortNode range = new sortNode(f.def().sort(), f.scope());
	    signatureNode sig = new signatureNode(dom, range);
	    nameNode nn = new nameNode(1, f.name());
	    operatorNode op = new operatorNode(nn, sig);
	    // A user function matching the reserved derivative operator is reported, the flag is
	    // cleared, and no declaration is attempted.
	    if(op.equals(predefined.derivOp)) {
		error.msg(f.name(), "use of d:Real->Real reserved " +
			  "for derivative operator");
		f.setBadStatus();
		ok = false;
	    }
	    else if(syms.declare(op))
		f.setOperator(op.makeAbstract());
	    else {
		error.msg(f.name(), "function " + f.name() + 
			  " already defined");
		f.setBadStatus();
		ok = false;
	    }
	}
	return ok;
    }

    /**
     * Accepts only a binary "=" or comparison. Each side is classified by checkEvolveTerm and the
     * term is rebuilt as an operator from the two sides' sorts to Bool.
     */
    private boolean checkEvolvePredicate(termNode t) {
	opSym opId = null;
	boolean ok = t.nArgs() == 2;
	if(ok) {
	    opId = t.id().sym();
	    ok = opId.equals(opSym.eqSym) || opId.isComparisonSym();
	}
	if(!ok) {
	    error.msg(opId == null ? t : t.id(),
		      "term must be an (in)equality");
	    return false;
	}
	int t0Status = checkEvolveTerm(t.arg(0));
	int t1Status = checkEvolveTerm(t.arg(1));
	// For "=", the left side must be an lvalue or derivative and the right side must not be a
	// derivative: d(x) = v gives statuses 1 and 0 and passes, while x = d(y) gives 0 and 1 and
	// fails.
	if(opId.equals(opSym.eqSym)) {
	    if(t0Status == 2) {
		error.msg(t.arg(0), "term must be either an lvalue or " +
			  "the derivative of an lvalue");
		return false;
	    }
	    else if(t1Status == 1) {
		error.msg(t.arg(1), "cannot have a derivative on the " +
			  "right side of '='");
		return false;
	    }
	}
	// For comparisons such as d(x) <= d(y), both sides being derivatives is rejected.
	if(t0Status == 1 && t1Status == 1) {
	    error.msg(t.id(), "at most one term in comparison can " +
		      "be a derivative");
	    return false;
	}
	// Status 3 means the sub-check already reported its error, so nothing more is printed.
	if(t0Status == 3 || t1Status == 3)
	    return false;
	else {
	    operator op = new operator(opId, 
		new signature(t.arg(0).makeAbstract().sort(), 
		    t.arg(1).makeAbstract().sort(), sort.boolSort));
	    t.disambiguate(term.make(op, t.arg(0).makeAbstract(), 
				     t.arg(1).makeAbstract()), sort.boolSort);
	    return true;
	}
    }

    // Return Codes:
    //   0 -- term is an lvalue
    //   1 -- term is a derivative (augmented real or real)
    //   2 -- term is not an lvalue
    //   3 -- other error
    static int checkEvolveTerm(termNode t) {
	// A derivative is a one-argument term whose symbol is derivSym; its argument must pass as
	// augmented-real sorted and be an lvalue.
	if(t.nArgs() == 1 && t.id().sym().equals(opSym.derivSym)) {
	    termNode t1 = t.arg(0);
	    if(!checkTerm.thisSort(t1, predefined.augmentedRealSort))
		return 3;
	    else if(!isLValue(t1)) {
		error.msg(t1, "term must be an lvalue");
		return 3;
	    }
	    else {
		// The derivative operator and result sort follow the argument's sort: augmented real uses
		// augDerivOp, otherwise realDerivOp with Real.
		if(t1.sort().equals(sort.augmentedRealSort))
		    t.disambiguate(term.make(augDerivOp, t1.makeAbstract()),
				   sort.augmentedRealSort);
		else
		    t.disambiguate(term.make(realDerivOp, t1.makeAbstract()),
				   sort.realSort);
		return 1;
	    }
	}
	else {
	    // A non-derivative side may have any of these four sorts; whether it is an lvalue then
	    // decides 0 or 2.
	    sortNode[] goodSorts = { predefined.augmentedRealSort,
                                     predefined.realSort,
                                     predefined.augmentedRealSortD,
                                     predefined.realSortD };
	    if(!checkTerm.someSort(t, goodSorts))
		return 3;
	    return isLValue(t) ? 0  : 2;
	}
    }

    /**
     * Fixed derivative operators, AugmentedReal to AugmentedReal and Real to Real, used when
     * disambiguating d(x).
     */
    static operator augDerivOp =
	new operator(opSym.derivSym, new signature(sort.augmentedRealSort,
	    sort.augmentedRealSort));
    static operator realDerivOp =
	new operator(opSym.derivSym, new signature(sort.realSort,
	    sort.realSort));

    // these are strict lvalues, not update-lvalues e.g. queue[e] is not included
    static boolean isLValue(termNode tn) {
	sort s = tn.makeAbstract().sort();
	switch(tn.kind()) {
	case 2: // identifier: must name a state variable (kind 5) of this sort
	    // An identifier is an lvalue only if some visible variable with that name has the same
	    // abstract sort and kind 5.
	    nameNode name = tn.id();
	    Enumeration<variableNode> vars = 
		syms.matchingVars(name.string(), name.scope());
	    while(vars.hasMoreElements()) {
		variableNode vn = vars.nextElement();
		if(s.equals(vn.sort().makeAbstract()) && 
		   vn.kind() == 5)
		    return true;
	    }
	    return false;
	case 0: // operator application
	    // An application counts if its opKind is 9, or opKind 4 on a head whose sort has subsorts
	    // and an Array or Map constructor; the head is then checked recursively, so a[i][j]
	    // reduces to a[i] and then to a.
	    operator op = tn.makeAbstract().op();
            termNode head = tn.arg(0);
            sort headSort = head.makeAbstract().sort();
	    boolean ok = op.opKind() == 9 ||
		(op.opKind() == 4 &&
		 headSort.nSubsorts() != 0 && 
		 (headSort.constructor().id().equals("Array") || headSort.constructor().id().equals("Map")));
	    if(ok) 
		/* Allow a[i][j] as well as a[i] */
		return isLValue(head); 
	    else return false;
	default:
	    return false;
	}
    }

    // typecheck the task and forClause
    private boolean checkTasks() {
	boolean ok = true;
	for(int i = 0; i < basicBody.nTasks(); i++) {
	    taskNode task = basicBody.task(i);
	    ok &= checkForNode(task.forClause());
	    for(int j = 0; j < task.nActions(); j++)
		ok &= checkActionSetInTask(task.action(j));
	}
	return ok;
    }

    private boolean checkActionSetInTask(actionSetNode as) {
	boolean ok = true;
	// null kind: look the action up regardless of its kind
	int actionIndex = findAction(as.name(), null, basicBody.nActions());
	if(actionIndex < 0) {
	    error.msg(as.name(), "unknown action " + as.name());
	    ok = false;
	} else {
	    actionNode aNode = basicBody.action(actionIndex);
	    as.setAction(aNode);
	    ok &= checkActionActuals(as, aNode, variable.taskKinds());
	}
	if(!ok)
	    as.setBadStatus();
	return ok;
    }

    private static boolean checkActionActuals(actionActuals actuals,
				actionNode aNode, BitSet kinds) {
	boolean ok = true;
	// A count mismatch is reported, but the shared prefix is still compared: 3 formals and 2
	// actuals gives "too few" and checks actuals 0 and 1.
	if(aNode.nFormals() != actuals.nActuals()) {
	    error.msg(actuals.name(), "too " + 
		      (aNode.nFormals() < actuals.nActuals() ?
		       "many " : "few ") + "actual parameters for " +
		      aNode.name());
	    ok = false;
	}
	
	// check the actuals against the formals
	for(int i = 0; i < Math.min(aNode.nFormals(), actuals.nActuals()); i++) {
	    ok &= checkTerm.thisSort(actuals.actual(i),
				aNode.formal(i).sort());
	    ok &= ok ? checkTerm.theseKinds(actuals.actual(i), 
					    kinds) : false;
	}
        // Guarded because actual(0) exists only when there is at least one actual.
        if(actuals.nActuals() > 0)
            syms.redeclareVars(actuals.scope(),
                               actuals.actual(0).scope());
	if(actuals.where() != null) {
	    ok &= checkTerm.boolSort(actuals.where());
	    ok &= ok ? checkTerm.theseKinds(actuals.where(), 
					    kinds) : false;
	}
	return ok;
    }

    private boolean checkTransitionBody(transitionNode t) {
	boolean ok = true;
	// Transitions already marked bad in the parameter pass are skipped, so their actions and
	// locals are not relied on here.
	if(t.status() == Node.status.BAD)
	    return false;
	findAction(t.name(), t.kind(), basicBody.nActions());
	for(int j = 0; j < t.nFuncDecls(); j++)
	    ok &= checkFuncDecl(t.funcDecl(j));
	// Input actions may not have preconditions; the preconditions are still type-checked to report
	// further errors.
	if(t.nPreconditions() > 0) {
	    if(t.kind() == action.kinds.INPUT) {
		error.msg(t.name(), "precondition not allowed for input action " +
			  t.name());
		ok = false;
	    }
	    for(int i = 0; i < t.nPreconditions(); i++) {
		ok &= checkTerm.boolSort(t.pre(i));
		ok &= ok ? checkTerm.theseKinds(t.pre(i), 
						variable.preconditionKinds()) : false;
	    }
	}
	if(t.urgency() != null)
	    ok &= checkTerm.boolSort(t.urgency());
	if(t.eff() != null) {
	    // currentTrans is set only while the effect program is checked and cleared right after.
	    // modifiedVars is a fresh set only when an ensuring clause exists, and checkEnsuring
	    // resets it.
	    currentTrans = t;
	    // modified variables are only tracked when there is an ensuring clause
	    modifiedVars = t.eff().ensuring() == null ? null : new HashSet<>();
	    ok &= checkProgram(t.eff().program(), variable.effectKinds());
	    currentTrans = null;
	    ok &= checkEnsuring(t);
	}
	if(!ok)
	    t.setBadStatus();
	return ok;
    }

    /**
     * Must run after the effect program so the variables it modified are recorded; modifiedVars is
     * cleared after the clause is checked.
     */
    boolean checkEnsuring(transitionNode t) {
	boolean ok = true;
	termNode ens = t.eff().ensuring();
	if(ens == null)
	    return true;
	ok &= checkTerm.boolSort(ens);
	ok &= ok ? checkTerm.theseKinds(ens, variable.ensuringKinds()) : false;
	modifiedVars = null;
	if(!ok)
	    ens.setBadStatus();
	return ok;
    }

    private boolean checkForNode(forNode fn) {
	boolean ok = true;
	// A task without a for clause passes.
	if(fn == null)
	    return true;
	for(int i = 0; i < fn.nElems(); i++) {
	    variableNode vn = fn.elem(i);
	    if(vn.newFactor() && checkSort.now(vn.sort()) == null)
		ok = false;
	    else
		ok &= checkVar(14, vn, null, true);
	}
	if(fn.where() != null) {
	    ok &= checkTerm.boolSort(fn.where());
	    ok &= ok ? checkTerm.theseKinds(fn.where(), 
					    variable.taskForKinds()) : false;
	}
	if(!ok)
	    fn.setBadStatus();
	return ok;
    }
    
    private boolean checkStateVars() {
	boolean ok = true;
	statesNode states = basicBody.states();
	// The states node takes the sort of the automaton's states variable before any variable is
	// checked.
	states.setAutomatonSort(ad.statesVar().sort());
        variableNode[] stateVars = new variableNode[states.nVars()],
                       primedStateVars = new variableNode[states.nVars()];
	for(int i = 0; i < states.nVars(); ++i) {
	    variableNode var = states.var(i);
	    // A bad sort marks the variable and states node bad, but a primed copy is still made so
	    // the arrays stay full.
	    if(checkSort.now(var.sort()) == null) {
		ok = false;
		var.setBadStatus();
		states.setBadStatus();
	    }
            stateVars[i] = var;
            primedStateVars[i] = new variableNode(var.id().toString() + "'", var.sort(), var.scope());
            (states.state(i)).primedVar(primedStateVars[i]);
	}
        if(ok) {
            // The state tuple is built only if every variable passed, and the initially predicate
            // is checked only after the tuple exists.
            ok &= makeStateTuple(ad, stateVars, primedStateVars);
            // checked after makeStateTuple
            if(states.initially() != null) {
                ok &= checkTerm.boolSort(states.initially());
                ok &= ok ? checkTerm.theseKinds(states.initially(),
                    variable.initiallyKinds()) : false;
                detChoiceNode dcn = states.ndr();
                if(dcn != null) {
                    // In the det block of the initially predicate, a yield is rejected; otherwise
                    // the program is checked with the initially kinds.
                    if(dcn.yield() != null) {
                        error.msg(dcn.yield(), "Yield statement not supported in initially predicate");
                        ok = false;
                    } else {
                        ok &= checkProgram(dcn.program(), variable.initiallyKinds());
                    }
                }                
            }
        }
	// A bad states node marks the automaton bad; otherwise the node's final status follows ok.
	if(states.status() == Node.status.BAD)
	    ad.setBadStatus();
	else
	    states.setFinalStatus(ok);	    
	return ok;
    }

    public boolean checkInitialStates() {
	boolean ok = true;
	// Variable kinds 1 and 5 are passed to checkChoose for choose-style initial values.
	BitSet vkinds = new BitSet(); vkinds.set(1); 
				      vkinds.set(5);
	statesNode states = basicBody.states();
	for(int i = 0; i < states.nVars(); i++) {
	    if(states.var(i).status() == Node.status.BAD) 
		continue;
	    sortNode sort = states.var(i).sort();
	    // An initial value is either a term that must have the variable's sort or a choose over
	    // that variable.
	    if(states.value(i) != null)
		if(states.value(i).isTerm()) {
		    ok &= checkTerm.thisSort(states.value(i).term(), sort);
		    ok &= ok ? checkTerm.theseKinds(states.value(i).term(), 
						    variable.initValueKinds())
				: false;
		}
		else ok &= checkChoose(new termNode(states.var(i)), 
				       states.value(i).choose(), vkinds,
				       variable.initValueKinds());
	}
	return ok;
    }
    
    protected checkBasicAutomaton(automatonDefNode a) {
	super(a);
	// The body is cached once; all the instance checks read actions, transitions and states from
	// it.
	basicBody = a.basicBody();
    }
}
