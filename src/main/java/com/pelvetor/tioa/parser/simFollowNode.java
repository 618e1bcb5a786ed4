/*
 * Parse-tree node for a simulating-follow statement. It holds a name token, a duration term and a
 * trajectory node, and turns them into an abstract simFollow. The parser fills the name and
 * duration through set, and the trajectory arrives separately through setTrajectory.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.simFollow;
import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.notions.Scope;

public class simFollowNode extends Node implements Cloneable {
	protected ltoken name;
	private termNode duration;
	private trajectoryNode theTrajectory;
	private simFollow theSimFollow;
	
	// Constructors ----------------------------------------------------------
	public simFollowNode() {}
	
	/** @return the name of this simulating_follow statement */
	public ltoken getName() { return name; }

	/** @return the duration of this simulating_follow statement */
	public termNode duration() { return duration; }
	
	/**
	 * The location spans from the leading token f through the duration term, and n becomes the
	 * name.
	 */
	protected void set(ltoken f, ltoken n, termNode d) {
		name = n;
		duration = d;
		locs(f, d);
	}
	
	// Scoping ---------------------------------------------------------------
	public void setScope(Scope s) {
		super.setScope(s);
		name.setScope(s);
		duration.setScope(s);
	}

	public void setTrajectory(trajectoryNode t) { theTrajectory = t; }
	
	// Abstractification -----------------------------------------------------
	public statement makeAbstract() {
		// The simFollow is built on the first call and cached, so later calls return the same
		// object even if setTrajectory is called again; a missing trajectory at that point is an
		// internal error.
		if (theSimFollow == null) {
			if (theTrajectory == null) throw new InternalError("simFollowNode.makeAbstract");
			theSimFollow = new simFollow(theTrajectory.makeAbstract(), duration.makeAbstract());
		}
		return theSimFollow;
	}
	
}
