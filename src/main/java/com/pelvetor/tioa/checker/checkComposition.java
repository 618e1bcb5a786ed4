/*
 * Checks a composition automaton and builds its abstract form by resolving each component against
 * its base automaton. The `now` entry point runs the checks in a fixed order and stops at the
 * first that fails. `checkComponents` fills `components` and the symbol tables. `checkWithBlock`
 * fills `compNodes`, which `extractStates` then reads. `checkSignature` merges the component
 * action signatures by name for checking hidden actions. The schedule checks resolve fire and
 * follow statements against component automata, possibly through with-block handles.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.automaton.action;
import com.pelvetor.tioa.automaton.automaton;
import com.pelvetor.tioa.automaton.component;
import com.pelvetor.tioa.automaton.resorting;
import com.pelvetor.tioa.automaton.stateVariable;
import com.pelvetor.tioa.automaton.value;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.parser.Abstractify;
import com.pelvetor.tioa.parser.Node;
import com.pelvetor.tioa.parser.actionActuals;
import com.pelvetor.tioa.parser.actionNode;
import com.pelvetor.tioa.parser.actionSetNode;
import com.pelvetor.tioa.parser.automatonDefNode;
import com.pelvetor.tioa.parser.basicAutomatonNode;
import com.pelvetor.tioa.parser.componentNode;
import com.pelvetor.tioa.parser.compositionNode;
import com.pelvetor.tioa.parser.declarationNode;
import com.pelvetor.tioa.parser.detFireNode;
import com.pelvetor.tioa.parser.detFollowNode;
import com.pelvetor.tioa.parser.detScheduleNode;
import com.pelvetor.tioa.parser.formalNode;
import com.pelvetor.tioa.parser.ltoken;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.parser.statesNode;
import com.pelvetor.tioa.parser.termNode;
import com.pelvetor.tioa.parser.transitionNode;
import com.pelvetor.tioa.parser.variableNode;
import com.pelvetor.tioa.parser.withNode;
import com.pelvetor.tioa.util.error;
import com.pelvetor.tioa.util.factoring;

import java.util.Hashtable;

/**
 * Static semantics and name resolution for composition automata.
 * 
 * @see     checkAutomaton
 */
public class checkComposition extends checkAutomaton {
    /**
     * The composition body of the automaton being checked, taken once in the constructor.
     */
    private compositionNode composition;
    /**
     * Abstract components, index-aligned with the composition elements; an entry is null when its
     * component failed to check.
     */
    private component[] components;
    /**
     * Components created for with-block handles, one per declaration in declaration order; set
     * only when the schedule has a with block.
     */
    private componentNode [] compNodes;

    private checkComposition(automatonDefNode a) {
	super(a);
	composition = a.compositionBody();
	components = new component[composition.nElems()];
    }

    /**
     * The `&&` chain short-circuits, so later checks never run after a failure. `checkWithBlock`
     * must precede `extractStates` because `extractStates` reads `compNodes`.
     */
    public static boolean now(automatonDefNode a) {
	checkComposition c = new checkComposition(a);

	if(c.checkComponents() && c.checkWithBlock() && c.extractStates() && c.checkSignature() && c.checkSchedule()) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Every component is checked even after a failure, so all errors are reported. Only successful
     * components extend the composition scope with their automaton's scope under their sort map.
     */
    private boolean checkComponents() {
	boolean ok = true;
	
	for(int i=0; i<composition.nElems(); i++) {
	    componentNode c = composition.elem(i);

	    if((components[i] = checkComponent(c)) == null)
		ok = false;
	    else syms.extend(ad.scope(), c.automaton().scope(), c.sortMap());
	}

	if(!ok) ad.setBadStatus();
	return ok;
    }
    
    /**
     * Returns the abstract component, or null on any error. Actuals are checked in two passes. The
     * first pass handles TYPE formals and builds the resorting. The second handles VAR formals,
     * whose sorts are mapped through the frozen resorting. Example: a base with formals (T: Type,
     * x: T) and actuals (Int, 3) maps T to Int in pass one, so pass two checks 3 against Int.
     */
    private component checkComponent(componentNode c) {
	boolean ok = true;
	variableNode formals[] = new variableNode[c.nFormals()];
	term autActuals[];
	resorting r;

	new Check();				// initialize automaton checks
	
	for(int i=0; i<c.nFormals(); i++) {
	    formals[i] = c.formal(i);
	    // A formal that introduces a new factor must have a valid sort. Otherwise it is checked as
	    // a variable declaration.
	    if(formals[i].newFactor() && checkSort.now(formals[i].sort()) == null)
		ok = false;
	    else ok &= checkVar(16, formals[i], null, true);
	}
	if(c.where() != null) {
	    ok &= checkTerm.boolSort(c.where());
	    // The kind restriction is tested only when the where clause already has boolean sort and
	    // earlier checks passed.
	    ok = ok ? checkTerm.theseKinds(c.where(), variable.componentKinds()) : false;
	}
	
	automatonDefNode base;
	if((base = findAutomaton(c.automatonName())) == null)
	    return null;
	
	// A base with errors still gets an abstract link with a null component, and the component is
	// rejected.
	if(base.status() != Node.status.OK) {
	    c.makeAbstract(null, base);
	    error.msg(base.name(), "automaton "+base.name()+" for component contains errors");
	    return null;
	}
	// The message says "many" or "few" depending on which side is larger. Example: 2 formals and 3
	// actuals gives "too many".
	if(base.nFormals() != c.nActuals()) {
	    error.msg(base.name(), "too "+(base.nFormals()<c.nActuals()?"many ":"few ")+"actual parameters for "+base.name());
	    return null;
	}
	autActuals = new term[c.nActuals()];
	r = new resorting(c.nActuals());
	for(int i=0; i<c.nActuals() && i<base.nFormals(); i++) {
	    formalNode f = base.formal(i);

	    if(f.kind() == formal.kind.TYPE) {
		termNode actual = c.actual(i);

		ok &= checkTerm.thisSort(actual, predefined.typeSort);
		if(ok) {
                    r.add(f.type().makeAbstract(), actual.makeAbstractSort());
		    autActuals[i] = c.actual(i).makeAbstract();
		}
	    }
	}
	// The resorting is frozen before the VAR pass, so every type mapping is fixed before any value
	// actual is checked against it.
	r.freeze();
	Scope sc = c.scope();
	for(int i=0; i<c.nActuals(); i++) {
	    formalNode f = base.formal(i);

	    if(f.kind() == formal.kind.VAR) {
		sort formalSort = r.map(f.var().sort().makeAbstract());
		ok &= checkTerm.thisSort(c.actual(i), new sortNode(formalSort, sc));
		ok = ok ? checkTerm.theseKinds(c.actual(i), variable.componentKinds()) : false;
		if(ok) autActuals[i] = c.actual(i).makeAbstract();
	    }
	}

	if(!ok) return null;

	// Expansion supports only basic bases.
	if(Options.expand()) {
	    if(base.isComposite()) {
		error.msg(base, "can't (yet) expand composite components of compositions");
		return null;
	    }
	    base.basicBody();
	}
	variable[] Aformals = new variable[formals.length];
	component result = new component(ad.statesVar().makeAbstract(),
				     c.name().toString(),
				     Abstractify.map(formals, Aformals),
				     new factoring(formals),
				     base.makeAbstract(),
				     autActuals,
				     Abstractify.predicate(c.where()),
				     r);
	c.makeAbstract(result, base);
	return result;
    }

    /**
     * Builds a table keyed by action name. The first occurrence of a name is stored. Each later
     * occurrence is compared with the stored one, and it replaces the entry when it is an output.
     * The entry therefore ends as the last output occurrence, or as the first occurrence if no
     * component outputs that action.
     */
    private boolean checkSignature() {
	boolean ok = true;
	Hashtable<String, acPair> acts = new Hashtable<>();

	for(int i=0; i<composition.nElems(); i++) {
	    componentNode component = composition.elem(i);

	    // A composite component switches off the hidden-action check below, because hidden names
	    // may refer to actions the table does not resolve.
	    if(component.automaton().isComposite()) {
		Options.compositeComponent(true);
		if(composition.hidden().length > 0) error.warn(component, "Warning: ignoring all hidden statements because they may refer to action(s) of a composite component.");
	    }
	    automaton base = component.automaton().makeAbstract();
	    
	    for(int j=0; j<base.nActions(); j++) {
	        action a = base.action(j);
		acPair p;
		
		if((p = acts.get(a.name())) == null) {
		    acts.put(a.name(), new acPair(a, component));
		} else {
		    ok &= compareActionParameters(a, component, p.a, p.c);
		    if(a.kind() == action.kinds.OUTPUT)
			acts.put(a.name(), new acPair(a, component));
		}
	    }
        }
	if(!Options.compositeComponent())
	    ok &= checkHidden(acts);
	return ok;
    }

    /**
     * Each hidden name must be in the merged table and must be an output there. Its action node is
     * taken from the basic body of the component that owns the output, and its actuals are checked
     * against that action.
     */
    private boolean checkHidden(Hashtable<String, acPair> acts) {
	boolean ok = true;

	for(int i=0; i<composition.hidden().length; i++) {
	    actionSetNode as = composition.hidden()[i];
	    acPair p;

	    if((p = acts.get(as.name().toString())) == null) {
		error.msg(as.name(), "unknown action "+as.name());
		ok = false;
	    } else if(p.a.kind() != action.kinds.OUTPUT) {
		error.msg(as.name(), "only output actions can be hidden");
		ok = false;
	    } else {
		as.setAction(p.c.automaton().basicBody().action(p.a.index()));
		ok &= checkActionActuals(as, p.a, p.c);
	    }
	}
	return ok;
    }
 
    /**
     * Sorts are compared after each component's own sort map, so T in one component and Int in
     * another match when T maps to Int. On an arity mismatch, only the shared leading parameters
     * are still compared.
     */
    private static boolean compareActionParameters(action a1, componentNode c1,
					    action a2, componentNode c2) {
	boolean ok = true;

	if(a1.nFormals() != a2.nFormals()) {
	    error.msg(c1.name(), "arity of action "+a1.name()+
		      " differs in components "+c1.name()+", "+c2.name());
	    ok = false;
	}
	for(int k=0; k<Math.min(a1.nFormals(), a2.nFormals()); k++) {
	    sort s1 = c1.sortMap().map(a1.formal(k).sort());
	    sort s2 = c2.sortMap().map(a2.formal(k).sort());
	    
	    if(!s1.equals(s2)) {
		error.msg(c1.name(), "different types for parameter "+
			  (k+1) + " of action "+a1.name());
		error.msgStartDetails("  ").fill().print(s1).blank().put("in").blank().print(c1.name()).end().eol().
		    fill().print(s2).blank().put("in").blank().print(c2.name()).end();
		error.msgEndDetails();
		ok = false;
	    }
	}
	return ok;
    }

    /**
     * Actuals are checked against the formal sorts after resorting, and they may use only hidden
     * kinds. The excess is ignored after the arity error is reported.
     */
    private boolean checkActionActuals(actionActuals aa, action a, componentNode c) {
	boolean ok = true;


	if(a.nFormals() != aa.nActuals()) {
	    error.msg(aa.name(), "too "+(a.nFormals()<aa.nActuals()?"many ":"few ")+
		      "actual parameters for "+a.name());
	    ok = false;
	}
        Scope sc = c.scope();
	for(int i=0; i<Math.min(a.nFormals(), aa.nActuals()); i++) {
	    sort formalSort = c.sortMap().map(a.formal(i).sort());
	    ok &= checkTerm.thisSort(aa.actual(i), new sortNode(formalSort, sc));
	    ok = ok ? checkTerm.theseKinds(aa.actual(i), variable.hiddenKinds()) : false;
	}
	// Redeclaring into the actuals' scope uses the first actual's scope, so it is skipped when
	// there are no actuals.
	if(aa.nActuals() > 0)
	    syms.redeclareVars(aa.scope(), aa.actual(0).scope());
	if(aa.where() != null) {
	    ok &= checkTerm.boolSort(aa.where());
	    ok = ok ? checkTerm.theseKinds(aa.where(), variable.hiddenKinds()) : false;
	}
	return ok;
    }
	
    /**
     * Creates one state variable and one primed variable per component, then one of each per
     * with-block handle. The variable names come from the component or handle name, with an
     * apostrophe appended for the primed one. In the combined arrays, components come first and
     * handles follow. Example: 2 components and 1 handle give totalStates 3, and index 2 takes
     * withStateVars[0].
     */
    private boolean extractStates() {
	boolean ok = true;
    	variableNode withStateVars[] = (variableNode[])null;
	variableNode withPrimedStateVars[] = (variableNode[])null;
	variableNode stateVars[] = new variableNode[composition.nElems()];
	variableNode primedStateVars[] = new variableNode[stateVars.length];
	int counterAdded = 0;
	int withAdded = 0;

	for(int i=0; i<stateVars.length; i++) {
	    variableNode v = makeStateVariable(composition.elem(i));
	    
	    // counterAdded advances once per iteration, so it ends equal to stateVars.length.
	    stateVars[counterAdded] = v;
	    variableNode vPrime = new variableNode(v.id().toString()+"'", v.sort(), v.scope());
	    primedStateVars[counterAdded] = vPrime;
	    
	    counterAdded++;
	}
	
	if(composition.schedule() != null && composition.schedule().hasWithBlock()) {
	    withNode wNode = composition.schedule().withBlock();
	    
	    withAdded = wNode.nDeclarations();
	    withStateVars = new variableNode[withAdded];
	    withPrimedStateVars = new variableNode[withStateVars.length];
	    
	    
	    for(int i=0; i<withStateVars.length; i++) {
		// Uses the handle components built by checkWithBlock, indexed the same as the
		// declarations.
		variableNode v = makeStateVariable(compNodes[i]);
	    
		withStateVars[i] = v;
		variableNode vPrime = new variableNode(v.id().toString()+"'", v.sort(), v.scope());
		withPrimedStateVars[i] = vPrime;
	    }
	}

	int totalStates = counterAdded + withAdded;

	variableNode allStateVars[] = new variableNode[totalStates];
	variableNode allPrimedStateVars[] = new variableNode[totalStates];
	stateVariable states[] = new stateVariable[totalStates];
	variable primedStates[] = new variable[totalStates];

	for(int a=0; a<totalStates; a++) {
	    if(a < counterAdded) {
		allStateVars[a] = stateVars[a];
		allPrimedStateVars[a] = primedStateVars[a];
	    } 
	    else {
	    	allStateVars[a] = withStateVars[a - counterAdded];
		allPrimedStateVars[a] = withPrimedStateVars[a - counterAdded];
	    }
	}
	
	// The tuple check runs before abstraction, and its result is combined without stopping the
	// abstraction below.
	ok &= makeStateTuple(ad, allStateVars, allPrimedStateVars);
	for(int a=0; a<totalStates; a++) {
	    states[a] = new stateVariable(allStateVars[a].makeAbstract(), new value(), ad.statesVar().sort().makeAbstract());
	    primedStates[a] = allPrimedStateVars[a].makeAbstract();
	}

	composition.states(states);
	composition.primedStates(primedStates);
	return ok;
    }


    /**
     * The state sort is the base's state sort under the component's resorting. A parameterized
     * component instead gets a Map whose leading subsorts are its formal sorts and whose last
     * subsort is the state sort. Example: formals (i: Int, j: Bool) give Map[Int, Bool, S].
     */
    private variableNode makeStateVariable(componentNode c) {
	automatonDefNode base = c.automaton();
	resorting r = c.sortMap();
	sortNode sn = new sortNode(r.map(base.statesVar().sort().makeAbstract()),
				   c.scope());

	if(c.nFormals() == 0)
	    return new variableNode(c.name().toString(), sn, composition.scope());
	else {
	    sortNode subsorts[] = new sortNode[c.nFormals()+1];
	    for(int j=0; j<c.nFormals(); j++)
		subsorts[j] = c.formal(j).sort();
	    subsorts[c.nFormals()] = sn;
	    sortNode mapSort = new sortNode("Map", subsorts, composition.scope());
	    checkSort.now(mapSort);
	    return new variableNode(c.name().toString(), mapSort, composition.scope());
	}
    }
    
    /**
     * A composition without a schedule passes trivially. An empty program is not checked.
     */
    protected boolean checkSchedule() {
	boolean ok = true;
	detScheduleNode schedule = composition.schedule();

	if(schedule == null)
	    return true;

	if(schedule.states() != null) {
	    ok &= checkCompNDRStates(schedule.states(), ad);
	}

	if(schedule.program() != null && schedule.program().nStatements() != 0) {
	    ok &= checkProgram(schedule.program(), variable.scheduleKinds());
	}
	if(!ok) schedule.setBadStatus();
	return ok;
    }
    
    /**
     * A statement without an action name passes. With a with block, compName is first tried as a
     * handle and resolved to its base component's automaton. Otherwise it must be a plain
     * component name, and a plain component with formals must be reached through a handle. The
     * action is looked up in the basic body, and the invocation is checked only when a transition
     * for the case is found.
     */
    protected boolean checkDetFire(detFireNode f) {
	boolean ok = true;
	ltoken comp = null;
	automatonDefNode adf = null;
	actionNode aNode;
	
	if(f.name() == null) return true;

	if(composition.schedule().hasWithBlock())
	    comp = composition.getAutNameByCompName(composition.schedule().withBlock().getCompName(f.compName()));
	if(comp == null) {
	    comp = composition.getAutNameByCompName(f.compName());
	    if(comp == null)
	    {
		error.msg(f.name(), f.compName() + " is not a valid component name ");
      	    return false;
    	    }
	    componentNode compN = composition.getComponentByName(f.compName());
	    if(compN.nFormals() != 0){
    	    	error.msg(f.name(), " components based on " + f.compName() + " must be declared in a with block ");
    	    	return false;
	    }
    	}   
    	adf = findAutomaton(comp);
	
	basicAutomatonNode basicBody = adf.basicBody();
	
	int actionIndex = findAction(f.name(), f.kind(), basicBody.nActions(), basicBody);
	if(actionIndex < 0){
	    error.msg(f.name(), action.kind2String(f.kind()) + " action " + f.name() + " not in automaton's signature");
	    return false;
	}
	aNode = basicBody.action(actionIndex);
	transitionNode tNode = getTransitionForCase(f.name(), aNode, f.caseName());
	if(tNode != null) {
	    ok &= checkInvocation(tNode, f);
	    f.setTransition(tNode);
	}
	if(!ok) f.setBadStatus();
	return ok;
    }

    /**
     * Searches the basic body's trajectories by name and stops at the first match. The duration
     * must have augmented-real sort, and an undefined trajectory keeps the result false even if
     * the duration checks.
     */
    protected boolean checkDetFollow(detFollowNode f) {
	boolean ok = true;
	ltoken comp;
	comp = composition.getAutNameByCompName(f.compName());
	
	if(comp == null){
    	    error.msg(f.name(), f.compName() + " is not a valid component name ");
      	    return false;
    	}   
    	
	basicAutomatonNode basicBody = findAutomaton(comp).basicBody();
	
	ok = false;
	for(int i=0; !ok && i < basicBody.nTrajectories(); i++)
	    if(basicBody.trajectory(i).name().equals(f.name())) {
		f.setTrajectory(basicBody.trajectory(i));
		ok = true;
	    }
	if(!ok) error.msg(f.name(), "undefined trajectory "+f.name());
	ok &= checkTerm.thisSort(f.howLong(), predefined.augmentedRealSort);
	if(!ok) f.setBadStatus();
	return ok;
    }
    
    
    /**
     * Returns the index of the first of the first n actions with this name and kind, or -1. A null
     * kind matches any kind.
     */
    private int findAction(ltoken name, action.kinds k, int n, basicAutomatonNode bB){
    	for(int i=0; i < n; i++) {
    	    actionNode aNode = bB.action(i);
    	    if(name.equals(aNode.name()))
    	    	if ((k == aNode.kind()) || ( k == null) )
    	    	    return i;
    	}
    	return -1;
    }
    
    /**
     * Checks each with-block declaration. The handle must be non-null, which aborts the whole
     * check otherwise. It must be unique among handles, must not be a component name, and must
     * name an existing base component. The number of terms must equal that component's formals.
     * The handle component is built only while no error has occurred in this or an earlier
     * declaration.
     */
    private boolean checkWithBlock() {
	boolean ok = true;
	termNode tn = null;
	componentNode cn = null;
	variableNode vn = null;
	sortNode sn = null;

	detScheduleNode schedule = composition.schedule();
	if(schedule == null) return true;
	withNode in;

        declarationNode ino = null;

	Hashtable<ltoken, ltoken> duplicateTest = new Hashtable<>();

	if(!schedule.hasWithBlock()) return true;
	in = schedule.withBlock();

	compNodes = new componentNode[in.nDeclarations()];

	for(int a=0; a < in.nDeclarations(); a++) {
	    
	    ino = in.declaration(a);

	    boolean canCheckTerms = true;
	
	    ltoken baseCompName = ino.compName();

	    ltoken handle = ino.handleName();

	    if(handle == null)
	    {
		error.msg(in, "illegal handle name");
		return false;
	    }
	    else {
		// Hashtable.put returns the previous value, so a non-null result means this handle was
		// already declared.
		if(duplicateTest.put(handle, handle) != null){
	      	    error.msg(ino, "duplicate handle name " + handle);
	      	    ok = false;
	    	}
	    	if(composition.getAutNameByCompName(handle) != null){
	      	    error.msg(ino, handle + " already used as a component name");
	      	    ok = false;
	    	}
	    }	

	    componentNode compBase = composition.getComponentByName(baseCompName);
	    componentNode newComp = new componentNode();
	    
    
	    if(compBase == null){
      	    error.msg(ino, baseCompName + " is not a valid component name");
      	    canCheckTerms = false;
      	    ok = false;
    	    }
	    //initial, static correctness and uniqueness checks
	    if(compBase != null && ino.nTerms() != compBase.nFormals()){
      	      if(ino.nTerms() > compBase.nFormals()){
          	  error.msg(ino, " too many formals specified for component " + compBase.name());
      	      }else
          	  error.msg(ino, " too few formals specified for component " + compBase.name());
          	  ok = false;
          	  canCheckTerms = false;
    	    }
    	    if(ok){
    		// The copy takes the base component and its automaton, takes the handle as its name
    		// and clears its formals. It gets an empty frozen resorting, so it adds no type
    		// mapping.
    		newComp.set(compBase, compBase, null);
    		newComp.changeName(ino.handleName());
    		newComp.setFormals(null);
    		variableNode formals[] = new variableNode[newComp.nFormals()];
    		for(int i=0; i < newComp.nFormals(); i++) {
		    formals[i] = newComp.formal(i);
    		}

    		term autActuals[] = new term[newComp.nActuals()];

    		automatonDefNode base = findAutomaton(newComp.automatonName());
    		resorting r = new resorting(newComp.nActuals());
		r.freeze();
    
		 component abstractComponent = new component(ad.statesVar().makeAbstract(),
				     newComp.name().toString(),
				     Abstractify.map(formals, new variable[formals.length]),
				     new factoring(formals),
				     base.makeAbstract(),
				     autActuals,
				     Abstractify.predicate(newComp.where()),
				     r);
		newComp.makeAbstract(abstractComponent, base);
		
    		syms.extend(ad.scope(), newComp.automaton().scope(), newComp.sortMap());
    		compNodes[a] = newComp;
	    }
	    if(canCheckTerms)
	    {
    		// Each term is checked against the sort of the matching base formal, in that sort's
    		// scope.
    		for(int b=0; b < ino.nTerms(); b++) {
		    tn = ino.term(b);
		    vn = compBase.formal(b);
		    sn = vn.sort();
		    tn.setScope(sn.scope());
		    ok &= checkTerm.thisSort(tn, sn);
    		}
    	    }
    	    	
        }
        return ok;
    }  
    
    /**
     * After the ordinary nondeterministic-state check, rejects any schedule state variable whose
     * name is also a with-block handle. Doing so keeps the two name spaces apart.
     */
    private boolean checkCompNDRStates(statesNode sn, Node ad) {
	boolean ok = true;
	ok = checkNDRStates(sn, ad);
	if(composition.schedule().hasWithBlock()){
	    withNode wNode = composition.schedule().withBlock();
	    int nVars = sn.nVars();
	    for(int i=0; i<nVars; i++) {
		variableNode v = sn.var(i);
		if(wNode.getCompName(v.id()) != null) {
		    error.msg(v, v.id()+" used both as a state variable and a handle name");
		    ok = false;
		}
	    }
	    return ok;
	}
	return ok;
    }
    
}
