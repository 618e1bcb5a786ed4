/*
 * Holds an automaton's state-variable declarations, with an optional initial-value predicate and
 * an optional detChoiceNode. It converts the declarations into stateVariable and primed variable
 * arrays. The set overloads fill the fields and make builds an empty instance. setScope and
 * setAutomatonSort pass their argument on to every declaration.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.stateVariable;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.variable;

public class statesNode extends Node
{
    private stateNode[] vars;
    private termNode initially;
    private detChoiceNode ndr;

    public stateNode state(int n) { return vars[n]; }
    public int nVars() { return vars.length; }

    public variableNode var(int n) { return vars[n].var(); }
    public valueNode value(int n) { return vars[n].val(); }

    public termNode initially() { return initially; }

    public detChoiceNode ndr() { return ndr; }

    public stateVariable[] makeAbstract() {
	return (stateVariable[])Abstractify.map(vars,
						new stateVariable[vars.length]);
    }

    /**
     * For each declaration, the unprimed variable is built and checked before the primed one is
     * taken. A null entry or a null variable throws InternalError.
     */
    public variable[] makeAbstractPrimes() {
	variable[] result = new variable[vars.length];
	for (int i=0; i<vars.length; i++) {
	    if (vars[i] == null)
		throw new InternalError("stateNode.makeAbstractPrimes no variableNode");
	    if (vars[i].makeAbstract() == null)
		throw new InternalError("stateNode.makeAbstractPrimes: no variable");
	    result[i] = vars[i].makeAbstractPrime();
	}
	return result;
    }
    
    public void set(ltoken keyword, ListNode<stateNode> s) {
	locs(keyword, s);
	vars = s.toArray(new stateNode[s.size()]);
    }
    public void set(ltoken keyword, ListNode<stateNode> s, termNode pred) {
	locs(keyword, pred);
	vars = s.toArray(new stateNode[s.size()]);
	initially = pred;
    }

    public void set(ltoken keyword, ListNode<stateNode> s, termNode pred, detChoiceNode det) {
	// As in the three-argument form, the span ends at the predicate and leaves det outside it.
	locs(keyword, pred);
	vars = s.toArray(new stateNode[s.size()]);
	initially = pred;
        ndr = det;
    }

    public static statesNode make() {
	statesNode sn = new statesNode();
	// This is an empty array, not null. nVars is then 0, the loops in setScope and
	// setAutomatonSort do nothing, and ndr stays null.
	sn.vars = new stateNode[0];
	sn.initially = null;
	return sn;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	for (int n = 0; n<vars.length; n++) {
	    vars[n].setScope(s);
	}
	if (initially != null) {
	    initially.setScope(s);
	}
        if (ndr != null) {
            ndr.setScope(s);
        }
    }

    public void setAutomatonSort(sortNode s) {
	for (int n = 0; n<vars.length; n++) {
	    vars[n].setAutomatonSort(s);
	}
    }
}
