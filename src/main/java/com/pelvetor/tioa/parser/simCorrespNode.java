package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.action;
import com.pelvetor.tioa.automaton.simCorresp;
import com.pelvetor.tioa.automaton.trajCorresp;
import com.pelvetor.tioa.automaton.transCorresp;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.util.factoring;

/**
 * A proof entry: the program that simulates a transition or, with a duration, a trajectory of
 * the implementation.
 */
public class simCorrespNode extends Node implements Abstractifiable<simCorresp> {
    public ltoken name, caseName;
    private action.kinds kind;
    private formalNode[] formals = new formalNode[0];
    private variableNode duration;
    private programNode prog;
    private transitionNode theTransition;
    private trajectoryNode theTrajectory;

    public action.kinds kind() { return kind; }
    public int nFormals() { return formals.length; }
    public formalNode formal(int n) { return formals[n]; }
    /** null for a transition entry */
    public variableNode duration() { return duration; }
    public programNode program() { return prog; }

    public void setTransition(transitionNode t) { theTransition = t; }
    public transitionNode getTransition() { return theTransition; }
    public boolean hasTransition() { return theTransition != null; }
    public void setTrajectory(trajectoryNode t) { theTrajectory = t; }

    /**
     * for kind name(formals) case c do ... od; formals and caseName may be null.
     */
    public simCorrespNode set(ltoken f, ltoken kindTok, ltoken n, ListNode<formalNode> fs,
			      ltoken c, ListNode<statementNode> p, ltoken od) {
	locs(f, od);
	// Only this form sets the kind; a trajectory entry leaves it null.
	kind = actionNode.sym2kind(kindTok.sym);
	name = n;
	// Without formals the array stays empty rather than null.
	if (fs != null) formals = fs.toArray(formals);
	caseName = c;
	prog = new programNode(p.toArray(new statementNode[p.size()]));
	return this;
    }

    /**
     * for trajectory name duration d do ... od
     */
    public simCorrespNode set(ltoken f, ltoken n, variableNode d, ListNode<statementNode> p, ltoken od) {
	locs(f, od);
	name = n;
	duration = d;
	// A duration declared without a type is Real.
	if (d.sort() == null) d.set(d.id(), new sortNode("Real", d.scope()));
	prog = new programNode(p.toArray(new statementNode[p.size()]));
	return this;
    }

    public simCorresp makeAbstract() {
	// A missing duration marks a transition entry, which needs setTransition to have run. A
	// trajectory entry needs setTrajectory instead.
	if (duration == null)
	    return new transCorresp(theTransition.makeAbstract(),
				    Abstractify.map(formals, new formal[formals.length]),
				    new factoring(formals), prog.makeAbstract());
	return new trajCorresp(theTrajectory.makeAbstract(), duration.makeAbstract(),
			       prog.makeAbstract());
    }

    public void setScope(Scope s) {
	super.setScope(s);
	name.setScope(s);
	for (int i = 0; i < formals.length; i++) formals[i].setScope(s);
	if (duration != null) duration.setScope(s);
	prog.setScope(s);
	// Like a schedule, the program may assign the proof's state variables.
	prog.putInSchedule();
    }
}
