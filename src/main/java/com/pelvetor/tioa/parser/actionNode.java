package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.action;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.util.factoring;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An action of a signature: its kind, name, formals and where clause, and the transitions found
 * for it.
 */
public class actionNode extends FactorNode implements Abstractifiable<action> {
    private action.kinds kind;
    private ltoken name;
    /**
     * Empty, not null, when there are no formals, so nFormals() is 0.
     */
    private formalNode[] formals = new formalNode[0];
    private termNode where;
    private int actionIndex, nameIndex;
    /**
     * Filled only through addTransition. getTransition needs at least one entry.
     */
    private Vector<transitionNode> transitions = new Vector<transitionNode>();
    private action theAction;

    public action.kinds kind() { return kind; }
    public ltoken name() { return name; }
    public int nFormals() { return formals.length; }
    public formalNode formal(int n) { return formals[n]; }
    public termNode where() { return where; }
    public int actionIndex() { return actionIndex; }
    public int nameIndex() { return nameIndex; }

    /**
     * The symbol codes of input, output and internal.
     */
    public static action.kinds sym2kind(int sym) {
	switch (sym) {
	case 30: return action.kinds.INPUT;
	case 38: return action.kinds.OUTPUT;
	case 31: return action.kinds.INTERNAL;
	// Any other code throws InternalError.
	default: throw new InternalError("actionNode.sym2kind " + sym);
	}
    }

    /**
     * formals and where may be null.
     */
    public actionNode set(ltoken n, ListNode<formalNode> f, termNode w) {
	name = n;
	// The location runs from the name to the where clause, or to the formals when there is no
	// where clause.
	locs(n, w != null ? w : f);
	// With f null, formals stays the empty array.
	if (f != null) formals = f.toArray(new formalNode[f.size()]);
	where = w;
	return this;
    }

    public void setKind(Node kindTok) {
	// kindTok must carry a code that sym2kind accepts. loc1 then widens the location back to the
	// kind token before the name.
	kind = sym2kind(kindTok.sym);
	loc1(kindTok);
    }

    public void setIndices(int actionIdx, int nameIdx) {
	actionIndex = actionIdx;
	nameIndex = nameIdx;
    }

    public void addTransition(transitionNode t) { transitions.addElement(t); }
    public int nTransitions() { return transitions.size(); }
    public Enumeration<transitionNode> getTransitions() { return transitions.elements(); }
    /** The first transition. */
    public transitionNode getTransition() { return transitions.elementAt(0); }

    public action makeAbstract() {
	// Built once and cached, so every caller gets the same action object.
	if (theAction == null)
	    theAction = new action(actionIndex, name.toString(), kind,
				   Abstractify.map(formals, new formal[formals.length]),
				   new factoring(formals),
				   where == null ? null : where.makeAbstract());
	return theAction;
    }

    /**
     * The name is in the automaton scope; the formals and where clause in a subscope of it.
     */
    public void setScope(Scope s) {
	// The name is given the outer scope before s is replaced by the subscope.
	name.setScope(s);
	// A new subscope is made on every call.
	s = s.makeSubscope(Scope.varsOnly, "action " + name);
	super.setScope(s);
	for (int i = 0; i < formals.length; i++)
	    formals[i].setScope(s);
	if (where != null) where.setScope(s);
    }
}
