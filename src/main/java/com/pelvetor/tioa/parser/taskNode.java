/*
 * Holds one parsed task: a list of action sets plus an optional for clause whose variables and
 * where predicate parameterize it. makeAbstract turns these into a task, passing no variables and
 * a null where clause when the for clause is absent. setScope gives the action sets and the for
 * clause a fresh subscope of the automaton scope.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.actionSet;
import com.pelvetor.tioa.automaton.task;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;

public class taskNode extends Node implements Abstractifiable<task>
{
    private actionSetNode[] actions;
    private forNode forClause;

    public int nActions() { return actions.length; };
    public actionSetNode action(int n) { return actions[n]; };
    public forNode forClause() { return forClause; };

    /**
     * This form leaves forClause null.
     */
    public void set(ltoken f, ListNode<actionSetNode> a, ltoken l) {
	locs(f, l);
	actions = a.toArray(new actionSetNode[a.size()]);
    }
    public void set(ltoken f, ListNode<actionSetNode> a, forNode fn) {
	locs(f, fn);
	actions = a.toArray(new actionSetNode[a.size()]);
	forClause = fn;
    }

    public task makeAbstract() {
	// A missing for clause becomes a zero-length variable array, so the mapping and the factoring
	// below get an empty list instead of null.
	variableNode[] vars = forClause == null ? new variableNode[0] : forClause.vars;
	return new task((actionSet[])Abstractify.map(actions,
						     new actionSet[actions.length]),
			(variable[])Abstractify.map(vars,
						    new variable[vars.length]),
			new factoring(vars),
			Abstractify.predicate(forClause == null ? null : forClause.where()));
    }

    public void setScope(Scope automatonScope) {
        Scope s = automatonScope.makeSubscope(Scope.automaticVars | Scope.varsOnly, "tasks");
	super.setScope(s);
	for (int n = 0; n<actions.length; n++) {
	    actions[n].setScope(s);
	}
	if (forClause != null)
	    forClause.setScope(s);
    };
}
