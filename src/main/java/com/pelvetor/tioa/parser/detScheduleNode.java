package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.declaration;
import com.pelvetor.tioa.automaton.schedule;
import com.pelvetor.tioa.automaton.stateVariable;
import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.notions.Scope;

/**
 * Parse node for a schedule: optional state declarations, a statement program and an optional with
 * block of declarations.
 */
public class detScheduleNode extends Node {
    private statesNode states;
    private statementNode[] prog;
    private withNode withBlock = null;

    public statesNode states() { return states; }
    /**
     * Each call wraps prog in a new programNode.
     */
    public programNode program() { return new programNode(prog); }
    /**
     * Gets the withBlock of this detScheduleNode
     *
     * @returns this schedule's withnode
     */
    public withNode withBlock() { 
        return withBlock; 
    }
    /**
     * Returns whether this schedule has a withBlock
     *
     * @returns boolean indicating whether this schedule has a withBlock
     */
    public boolean hasWithBlock(){
        if(withBlock == null)
            return false;
        else
            return true;
    }
    public void set(ltoken s, statesNode states, ListNode<statementNode> prog, ltoken od) {
	locs(s, od);
	this.states = states;
	this.prog = prog.toArray(new statementNode[prog.size()]);
    }

    /**
     * Sets this schedule's program to the given program.  States
     * are left unchanged.
     *
     * @param s token to start on 
     * @param prog list of statementNodes to be set as the program of the schedule 
     * @param od token to end on 
     */
    public void set(ltoken s, ListNode<statementNode> prog, ltoken od) {
	// Leaves both states and withBlock unchanged.
	locs(s, od);
	this.prog = prog.toArray(new statementNode[prog.size()]);
    }
    /**
     * Sets this schedule's states, program, and declarations.
     *
     * @param s token to start on
     * @param states states node to be set as the states of the schedule
     * @param prog list of statementNodes to be set as the program of this schedule 
     * @param od token to end on
     * @param wn withNode to be set as the withNode of this schedule 
     */
    public void set(ltoken s, statesNode states, ListNode<statementNode> prog, ltoken od, withNode wn) {
        locs(s, od);
        this.states = states;
        this.prog = prog.toArray(new statementNode[prog.size()]);
        this.withBlock = wn;
    }
    /**
     * Sets this schedule's program and declarations. States are
     * left unchanged.
     *
     * @param s token to start on
     * @param prog list of statementNodes to be set as the program of this schedule
     * @param od token to end on
     * @param wn withNode to be set as the withNode of this schedule
     */
    public void set(ltoken s, ListNode<statementNode> prog, ltoken od, withNode wn) {
        locs(s, od);
        this.prog = prog.toArray(new statementNode[prog.size()]);
        this.withBlock = wn;
    }


    /**
     * Sets this schedule to have the same states, program and declarations
     * as the inputted schedule.  If the inputted schedule has null states,
     * this schedule will have null states as well.
     * @param s the schedule to be emulated
     */
    public void copy(detScheduleNode s) {
	// A shallow copy: the prog array and states are shared with s.
	locs(s);
	states = s.states;
	prog = s.prog;
        withBlock = s.withBlock;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	if (states != null) states.setScope(s);
	// prog must be set before setScope is called.
	for (int i = 0; i < prog.length; i++) {
	    statementNode node = prog[i];
	    node.setScope(s);
	    // Statements whose kind selects assign(), dwhile(), cond() or loop() are marked as
	    // belonging to the schedule. Other kinds only receive the scope.
	    if (node.kind() == 1) {
		node.assign().putInSchedule();
		continue;
	    }
	    else if(node.kind() == 5){
                node.dwhile().putInSchedule();
                continue;
            }
	    else if(node.kind() == 3){
                node.cond().putInSchedule();
                continue;
            }
	    else if(node.kind() == 2){
                node.loop().putInSchedule();
                continue;
            }
	}
    }

    public schedule makeAbstract() {
        // With no states declared, an empty array is passed rather than null.
        stateVariable[] statevars = states == null ? new stateVariable[0] : states.makeAbstract();
        // Stays null when there is no with block.
        declaration[] decs = (declaration[])null;
        if(withBlock != null){
            decs = withBlock.makeAbstract();
        }
	return new schedule(statevars, 
			    Abstractify.map(prog, new statement[prog.length]),
			    decs);
    }
}
