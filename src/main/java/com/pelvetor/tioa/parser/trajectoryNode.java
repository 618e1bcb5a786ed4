/*
 * Holds the parsed parts of a trajectory definition: its name, function declarations, invariants,
 * an optional stop condition and evolve predicates. Grammar actions fill these through set, fct,
 * inv, st and ev, and set(trajectoryNode) carries parts gathered on another node over to this one.
 * setScope gives every part a scope nested under the states scope. makeAbstract converts the parts
 * once and caches the result. Both iterate evolvePredicates, which has no default, so ev must have
 * supplied it before either is called.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.funcDecl;
import com.pelvetor.tioa.automaton.trajectory;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.term;

public class trajectoryNode extends Node implements Abstractifiable<trajectory> {



    private ltoken name;
    public ltoken name() { return name; }

    private termNode[] invariants;
    public int nInvariants() { return invariants.length; }
    public termNode invariant(int n) { return invariants[n]; }

    private termNode stopWhen;
    public termNode stopWhen() { return stopWhen; }
    
    private funcDeclNode[] funcDecls;
    public int nFuncDecls() { return funcDecls.length; }
    public funcDeclNode funcDecl(int n) { return funcDecls[n]; }

    private termNode[] evolvePredicates;
    public int nEvolvePredicates() { return evolvePredicates.length; }
    public termNode evolvePredicate(int n) { return evolvePredicates[n]; }

    // abstract trajectory, built on first request
    private trajectory theTrajectory;
    public trajectory makeAbstract() {
	if (theTrajectory == null) {
	    // Each array is converted element by element through Abstractify.map into a fresh array of
	    // the same length, and stopWhen goes through Abstractify.predicate. Changes made to the
	    // node after the first call do not reach the cached result.
	    theTrajectory =
		new trajectory(name.toString(),
			   Abstractify.map(funcDecls,
					   new funcDecl[funcDecls.length]),
			   Abstractify.map(invariants,
					   new term[invariants.length]),
			   Abstractify.predicate(stopWhen),
			   Abstractify.map(evolvePredicates,
					   new term[evolvePredicates.length]));
	}

	return theTrajectory;
    }


    public trajectoryNode set(ltoken t, ltoken name) {
        // Starts the location at the keyword token t and records the trajectory's name.
        loc1(t);
        this.name = name;
        return this;
    }



    public trajectoryNode set(trajectoryNode tr) {
	// Shares tr's arrays and extends this node's location to tr's end, keeping the name set
	// earlier. Missing declarations or invariants become empty arrays, while stopWhen may stay
	// null.
	loc2(tr);

	// Defaults for if none of each kind listed
	funcDecls = tr.funcDecls == null ? new funcDeclNode[0] : tr.funcDecls;
	invariants = tr.invariants == null ? new termNode[0] : tr.invariants;
	stopWhen = tr.stopWhen;
	evolvePredicates = tr.evolvePredicates;

	return this;
    }

    public trajectoryNode fct(ListNode<funcDeclNode> f) {
        funcDecls = f.toArray(new funcDeclNode[f.size()]);
        return this;
    }

    public trajectoryNode inv(ListNode<termNode> invariants) {
	this.invariants = invariants.toArray(new termNode[invariants.size()]);
        return this;
    }

    public trajectoryNode st(termNode stopWhen) {
	this.stopWhen = stopWhen;
	return this;
    }
    
    public trajectoryNode ev(ListNode<termNode> p) {
	// Extends the node's location to the end of the predicate list.
	loc2(p);
	evolvePredicates = p.toArray(new termNode[p.size()]);
        return this;
    }

    public void setScope(Scope statesScope) {
        // The name is scoped in the states scope itself, while every other part resolves in a
        // subscope named after the trajectory.
        name.setScope(statesScope);

	Scope trajScope = statesScope.makeSubscope("definition of trajectory " + name);
        super.setScope(trajScope);
	
	for (int i=0; i < funcDecls.length; i++) funcDecls[i].setScope(trajScope);
	for (int i=0; i < invariants.length; i++) invariants[i].setScope(trajScope);
	if (stopWhen != null) stopWhen.setScope(trajScope);
	for (int i=0; i < evolvePredicates.length; i++) evolvePredicates[i].setScope(trajScope);
    }

    public boolean equals(Object obj) {
        if (obj instanceof trajectoryNode)
            return equals((trajectoryNode) obj);
        else return false;
    }

    public boolean equals(trajectoryNode t) {
        // Nodes are compared by their abstract trajectories, so an abstracted node never equals
        // one that has not been abstracted.
        if (t == this) return true;
        if ((theTrajectory == null) != (t.theTrajectory == null)) return false;
	
        if (theTrajectory != null && t.theTrajectory != null)
            return theTrajectory.equals(t.theTrajectory);

        return false;
    }
}
