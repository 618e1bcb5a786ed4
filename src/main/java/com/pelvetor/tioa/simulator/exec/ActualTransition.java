/*
 * Represents one scheduled transition of an automaton with concrete argument values, and runs it
 * as a simulation step. execute binds the values to the action's formals and to the transition's
 * actual terms, then assigns the choose variables. It then checks the action where clause, the
 * transition where clause and the precondition, in that order. A failed check goes to the
 * control's event registration, which decides whether to stop. On success, execute hands the
 * compiled effect to an AnnouncerExec through the control's pc. Transitions marked by setConnected
 * quietly abandon on a constant or where-clause mismatch, and log themselves into the initial
 * transition's connected output.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.il.nodes.Action;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimTransition;
import com.pelvetor.tioa.simulator.nodes.SimVarRefTerm;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.simulator.ui.BadScheduleEvent;
import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public
class ActualTransition extends Step {
    private static final IOACategory debug = IOACategory.getInstance(ActualTransition.class.getName());

    protected ActualAutomaton aut;
    protected SimTransition transition;
    /**
     * Argument values: one per action formal, in order, followed by one per choose formal; execute
     * consumes them in exactly that order.
     */
    protected Vector actuals;
    /**
     * Collects descriptions of the connected transitions that executed, when this is the initial
     * transition of a connected system.
     */
    protected StringBuffer connectedOutput = new StringBuffer();
    protected boolean connectedTransition = false;
    /**
     * The transition whose connected output this one appends to, set by setConnected; it is only
     * read when connectedTransition is true.
     */
    protected ActualTransition initial = null;

    /**
     * printAutomatonName:
     *   print the automaton name before the action
     */
    public boolean printAutomatonName = false;


    public
    ActualTransition(ActualAutomaton aut, SimTransition transition,
		     Vector actuals)
    {
	this.aut = aut;
	this.transition = transition;
	this.actuals = actuals;
    }


    public
    ActualAutomaton getAutomaton() {
	return aut;
    }


    /**
     * Sets c.pc to the next executable instead of running the effect itself; leaving pc null ends
     * the step with no effect. Example: for action f(x, 3) with choose variable y and actuals [5,
     * 3, 7], x and its actual term get 5, 3 is compared with the constant 3 (and its actual term,
     * if a variable, gets 3), and y gets 7.
     */
    public
    void execute(ExecControl c) throws SimException, ExecProduct {
	if( debug.isDebugEnabled() ){
	    debug.debug("executing: "+this);
	}

        // The three enumerations advance together, so the actual terms and the supplied values
        // must be at least as many as the formals, or nextElement throws NoSuchElementException.
        Enumeration enumFormals = transition.getAction().getFormals().elements();
        Enumeration enumActuals = transition.getActionActuals().elements();
        Enumeration enumActualActuals = actuals.elements();
        int opn = 1;
        while (enumFormals.hasMoreElements() ) {
            Term formal = (Term)enumFormals.nextElement();
            Term actual = (Term)enumActuals.nextElement();
            Entity actualValue = (Entity)enumActualActuals.nextElement();

            if (formal.isConstant()) {
                // make sure match
                Entity constVal = ((Evaluable)formal).evaluate(c, false);
                // Entity equality decides the match, and the constant formal itself is never
                // assigned.
                if (!constVal.equals(actualValue)) {
                    if (isConnected()) {
                        // not really an error: this transition can't happen
                        c.pc = null;
                        return;
                    }

                    // A true result from registerEvent lets execution carry on past the failed
                    // check; false ends the step with no effect.
                    if (!c.registerEvent(new BadScheduleEvent(this,"actual parameter does not equal a constant formal"))) {
                        c.pc = null;
                        return;
                    }
                }
            } else {
                // assign formal var to actual value
                debug.debug("about to assign to formal");
                ((SimVarRefTerm)formal).assign(c, actualValue);
            }

            // now assign the actual:
            if (actual instanceof VarRefTerm) {
                ((Assignable) actual).assign(c, actualValue);
            } else {
                // can't yet handle complex expressions, e.g., f(x,g(y))

                if (!c.registerEvent(new BadScheduleEvent(this,"Simulator can not handle compound expressions in transition signatures"))) {
                    c.pc = null;
                    return;
                }
            }
            opn++;
        }

        // Choose variables take the values left after the formals, in the iteration order of
        // getChooseFormals.
        if (transition.getChooseFormals() != null) {
            Iterator iLocals = transition.getChooseFormals().iterator();
            while (iLocals.hasNext()) {
                SimVariable local = (SimVariable)iLocals.next();
                Entity localValue = (Entity)enumActualActuals.nextElement();
                if( debug.isDebugEnabled() ){
                    debug.debug("  Assigning local: "+local);
                }
                local.assign(c, localValue);
            }
        }

        // Every supplied value must have been consumed, so an actuals vector longer than formals
        // plus choose variables fails here.
        Assert.assertTrue( !enumActualActuals.hasMoreElements() );
        if( debug.isDebugEnabled() ){
            debug.debug("  Checking preconditions, etc. for: "+this);
        }

        // now evaluate the where clause of the action,
        // then the where clause of the transition, and finally the precondition.

        if (!c.evalBoolean((Evaluable) transition.getAction().getWherePred())) {
            if (isConnected()) {
                // not really an error: this transition can't happen
                c.pc = null;
                return;
            }
            if( !c.registerEvent(new BadScheduleEvent(this,"where clause of action does not hold")) ){
                c.pc = null;
                return;
            }
        }

        if (!c.evalBoolean((Evaluable) transition.getWherePred())) {
            if (isConnected()) {
                // not really an error: this transition can't happen
                c.pc = null;
                return;
            }
            if( !c.registerEvent(new BadScheduleEvent(this,"where clause does not hold")) ){
                c.pc = null;
                return;
            }
        }

	Evaluable precondition = (Evaluable) transition.getPrecondition();
	// A null precondition counts as true. Unlike the where clauses, this failure is reported even
	// for connected transitions.
	if( precondition!=null && !c.evalBoolean(precondition) ){
	    debug.debug( "Failed Precondition : " + precondition );

	    if( !c.registerEvent(new BadScheduleEvent(this,"precondition fails")) ){
                c.pc = null;
                return;
            }
	}

        // record this transition in the output of the initial transition of the connected system
        if (isConnected()) {
            initial.addConnectedOutput("\n     " + getDescription());
        }

	// Passing the connected flag makes the announcer skip registering this step as an event.
	c.pc = new AnnouncerExec(transition.getCompiledEffect(), this, connectedTransition);
    }


    public
    Vector getActuals() {
	return actuals;
    }

    public
    Transition getTransition() {
	return transition;
    }


    public
    int getActionType() {
	return transition.getAction().getType();
    }


    public
    String toString() {
	return getDescription();
    }


    /**
     * Builds text such as "output transition send(1, #null) case retry", with "AutName." before
     * the action when printAutomatonName is set or the transition is connected.
     */
    public
    String getDescription() {
	StringBuffer buf = new StringBuffer();

	// Type codes other than 0, 1 and 2 add no prefix word.
	switch( transition.getAction().getType() )
	{
	case 0:
	    buf.append("input ");
	    break;
	case 1:
	    buf.append("output ");
	    break;
	case 2:
	    buf.append("internal ");
	    break;
	}

        buf.append("transition ");

        if( printAutomatonName || isConnected() ){
            buf.append(aut.getName() + ".");
        }

	buf.append(transition.getAction().getName());

	// No parentheses are printed when there are no actuals; null values print as #null.
	if (actuals != null && !actuals.isEmpty()) {
	    buf.append("(");

	    Enumeration actualsEnum = actuals.elements();
	    while( actualsEnum.hasMoreElements() ){
		Object o = actualsEnum.nextElement();
                if (o != null) {
                    buf.append(o);
                } else {
                    buf.append("#null");
                }
		if( actualsEnum.hasMoreElements() ){
		    buf.append(", ");
		}
	    }

	    buf.append(")");
	}

	// An empty case name is treated like no case name.
	String caseName = transition.getCaseName();
	if (caseName != null && !caseName.equals("")) {
	    buf.append(" case "+caseName);
	}

	return buf.toString();
    }


    /**
     * actionString:
     * return a name for the transition for search purposes.
     *
     * @return id of the transition.
     */
    public
    String actionString() {
	return transition.getId();
    }


    /**
     * Compares only the action type, the action name and the argument values, pairwise by equals;
     * the automaton and the case name take no part. Vectors of different lengths give false,
     * either through the trailing hasMoreElements check or through NoSuchElementException when the
     * shorter one runs out.
     */
    public
    boolean sameTransition(ActualTransition t) {
	Action
	    act1 = transition.getAction(),
	    act2 = t.transition.getAction();
	if( act1.getType() != act2.getType() ||
	    !act1.getName().equals(act2.getName()) )
	{
	    return false;
	}

	Enumeration
	    enum1 = actuals.elements(),
	    enum2 = t.actuals.elements();
	try{
	    while( enum1.hasMoreElements() ){
		if( !((Entity) enum1.nextElement())
		    .equals((Entity) enum2.nextElement()) )
		{
		    return false;
		}
	    }
	    if( enum2.hasMoreElements() ){
		return false;
	    }

	    return true;
	}
	catch( NoSuchElementException e ){
	    /*
	     * one enumeration ran out of elements before the other,
	     * so clearly they're not equal.
	     */
	    return false;
	}
    }


    public
    boolean isError() {
	return false;
    }

    public
    String eventDescription() {
	return toString();
    }

    /**
     * Marks this transition as part of the connected system led by init; nothing here clears the
     * flag again.
     */
    public
    void setConnected(ActualTransition init) {
        connectedTransition = true;
        initial = init;
    }

    public
    boolean isConnected() {
        return connectedTransition;
    }

    public
    void addConnectedOutput(String s) {
        connectedOutput.append(s);
    }

    public
    String getConnectedOutput() {
        return connectedOutput.toString();
    }
}
