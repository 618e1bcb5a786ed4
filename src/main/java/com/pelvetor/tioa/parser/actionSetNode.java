package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.actionSet;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.term;

/**
 * An action named with actuals and a where clause, in a task or a hidden declaration.
 */
public class actionSetNode extends Node implements Abstractifiable<actionSet>, actionActuals {
    private ltoken name;
    /**
     * Null until setAction is called. makeAbstract then passes null for the action.
     */
    private actionNode theAction;
    private termNode[] actuals = new termNode[0];
    private termNode where;

    public ltoken name() { return name; }
    public int nActuals() { return actuals.length; }
    public termNode actual(int n) { return actuals[n]; }
    public termNode where() { return where; }

    /** The action named, attached by the checker of a task or a hidden statement. */
    public void setAction(actionNode an) { theAction = an; }

    /**
     * actuals and where may be null.
     */
    public actionSetNode set(ltoken n, ListNode<termNode> a, termNode w) {
	name = n;
	// The location runs from the name to the where clause, or to the actuals when there is no
	// where clause.
	locs(n, w != null ? w : a);
	if (a != null) actuals = a.toArray(new termNode[a.size()]);
	where = w;
	return this;
    }

    public actionSet makeAbstract() {
	// A new actionSet is built on every call. A missing where clause becomes the true term.
	return new actionSet(name.toString(), theAction == null ? null : theAction.makeAbstract(),
			     Abstractify.map(actuals, new term[actuals.length]),
			     Abstractify.predicate(where));
    }

    /**
     * As for a transition, the actuals get a subscope with automatic variables, and the where
     * clause a sibling subscope.
     */
    public void setScope(Scope s) {
	name.setScope(s);
	Scope actualsScope = s.makeSubscope(Scope.automaticVars | Scope.varsOnly, "actuals for " + name);
	for (int i = 0; i < actuals.length; i++)
	    actuals[i].setScope(actualsScope);
	// s is replaced only after the actuals subscope exists, so both subscopes hang off the outer
	// scope.
	s = s.makeSubscope(Scope.varsOnly, "action " + name);
	super.setScope(s);
	if (where != null) where.setScope(s);
    }
}
