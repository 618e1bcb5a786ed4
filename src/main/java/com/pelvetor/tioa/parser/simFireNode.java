package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.proofsub;
import com.pelvetor.tioa.automaton.simfire;
import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.term;

/**
 * A fire of a specification transition in a proof, with values for its local variables.
 */
public class simFireNode extends invocationNode {
    private simSubNode[] subs = new simSubNode[0];
    private simfire theSimfire;

    public int nSubs() { return subs.length; }
    public simSubNode sub(int n) { return subs[n]; }

    /**
     * subs may be null.
     */
    public simFireNode set(invocationNode in, ListNode<simSubNode> s) {
	copy(in);
	if (s != null) {
	    subs = s.toArray(subs);
	    // The location is extended to the end of the subs only when there are some.
	    loc2(s);
	}
	return this;
    }

    public String getTransName() { return name.toString(); }

    /**
     * The choose variable or local of the fired transition named by sub, which sub then refers
     * to; null if none.
     */
    public variableNode matchVar(simSubNode sub) {
	if (theTransition == null) return null;
	// A choose variable takes precedence. Locals are searched only when none matches, and the
	// first local with the same id wins.
	variableNode v = theTransition.chooseVars.get(sub.specVar().id());
	for (int i = 0; v == null && i < theTransition.nLocals(); i++)
	    if (theTransition.local(i).id().equals(sub.specVar().id())) v = theTransition.local(i);
	// Only a successful match binds sub to a variable.
	if (v != null) sub.setVar(v);
	return v;
    }

    public statement makeAbstract() {
	// Built once and cached, so later changes to actuals or subs are not reflected.
	if (theSimfire == null)
	    theSimfire = new simfire(theTransition.makeAbstract(),
				     Abstractify.map(actuals, new term[actuals.length]),
				     Abstractify.map(subs, new proofsub[subs.length]));
	return theSimfire;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	name.setScope(s);
	for (int i = 0; i < actuals.length; i++) actuals[i].setScope(s);
	for (int i = 0; i < subs.length; i++) subs[i].setScope(s);
    }
}
