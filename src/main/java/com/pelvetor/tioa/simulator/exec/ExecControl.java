package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.runtime.adt.ADT;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.simulator.ui.SimEvent;
import com.pelvetor.tioa.simulator.ui.SimListener;
import com.pelvetor.tioa.util.ArrayUtil;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * ExecControl: the state of syntax-abstracted execution ("compiled simulation")
 *
 * Interface definition for interaction between simulator and
 * execution object.
 */

public class
ExecControl {
    private static final IOACategory cat = IOACategory.getInstance(ExecControl.class.getName());


    /**
     * pc
     *   the current point of execution.
     *   If null, the entire computation is complete
     *   once the return stack is empty.
     */
    public Executable pc;

    /**
     * sim
     *   designated simulator
     */
    protected Simulator sim;

    /**
     * modifed
     *   Variables which have been modified.
     */
    protected Vector
	modified;

    /**
     * listeners
     *   Shared with all derived ExecControl objects
     */
    protected Vector
        listeners;

    /**
     * stack
     *   return stack, eventually down to returning to caller context
     */
    protected Stack
	stack;


    public
    Simulator getSimulator() {
	return sim;
    }


    /**
     * A child shares its parent's simulator and listener list, but gets its own modified list and
     * return stack.
     */
    protected
    ExecControl(
	/**
	 * c:
	 *   if present, inherit properties
	 */
	ExecControl c,
	/**
	 * pc:
	 *   point of execution
	 */
	Executable pc
    ) {
	cat.debug("new ExecControl("+pc+") from "+c);
	if( c!=null ){
	    sim = c.getSimulator();
            listeners = c.listeners;
	}
	else{
	    sim = null;
            // With no parent, sim stays null, so registerEvent delivers events to the listeners.
            listeners = new Vector(2);
	}
	this.pc = pc;
	modified = new Vector(10);
	stack = new Stack();
    }

    /**
     * ExecControl this constructor is to be used for entry point for simulation
     * @param pc
     */
    public
    ExecControl(Executable pc) {
        this(null,pc);
    }


    // --------------- factory functions

    public
    ExecControl newControl(Executable pc) {
        cat.debug("newControl("+pc+")");

        return new ExecControl(this, pc);
    }


    public
    ExecControl newControl(Executable pc, ActualAutInterface aai) {
	// aai is not used: same as newControl(Executable)
	cat.debug("newControl("+pc+")");

        return new ExecControl(this, pc);
    }


    // --------------- simulation execution functions


    public
    void setModified(SimVariable v) {
	// The flag is on the variable itself, so each variable is listed once, and one marked by
	// another control is not added here.
	if( !v.modified ){
	    v.modified = true;
	    cat.debug("setModified: "+v);
	    modified.addElement(v);
	}
    }


    /**
     * clearModified: reset the modified flag of all modified variables
     * and empty the modified vector.
     */
    public
    void clearModified() {
	cat.debug("clearModified");

        // Flags must be cleared before the list is emptied. Otherwise the variables stay flagged
        // and setModified would never list them again.
        Enumeration items = modified.elements();
	while( items.hasMoreElements() ){
	    ((SimVariable) items.nextElement()).modified = false;
	}
	modified.removeAllElements();
    }


    public
    Enumeration enumModified() {
	cat.debug("enumModified");
	return modified.elements();
    }


    /**
     * execute
     *   run until pc is null and the return stack is empty.
     */
    public final
    void execute() throws SimException, ExecProduct {
	cat.debug("ExecControl.execute()");
	// A null pc resumes the top of the return stack. Executables move on by setting c.pc or
	// pushing onto the stack.
	for( ;; ){
	    if( pc==null ){
		if( stack.isEmpty() )
		    break;
		else
		    pc = (Executable) stack.pop();
	    }
	    else{
		pc.execute(this);
	    }
	}
    }

    public final
    void execute(int maxSteps) throws SimException, ExecProduct {
        cat.debug("ExecControl.execute()");
        int steps=0;
        for( ;; ){
            if( pc==null ){
                if( stack.isEmpty() )
                    break;
                else
                    pc = (Executable) stack.pop();
            }
            else{
                // Only executed steps count, not stack pops. With maxSteps 3, the fourth step
                // throws StepsExceededProduct before it runs.
                steps++;
                if (steps>maxSteps) throw new StepsExceededProduct();
                pc.execute(this);
            }
        }
    }

    /**
     * evalVector:
     *   evaluate a vector of expressions.
     *
     * @param asLValue: if true, first value is evaluated as an LValue, others as RValue
     *
     * @return values of expressions in vector.
     */
    public
    Vector evalVector( Vector v, boolean asLValue )
    throws SimException {
        // A null input gives null, not an empty vector.
        if (v == null) return null;
        cat.debug("calling evalVector for vector " + ArrayUtil.makeString(v.toArray()));

	Vector result = new Vector(v.size());

	boolean firstAsLValue = asLValue;
        Enumeration items = v.elements();
	while( items.hasMoreElements() ){
	    result.addElement(
		((Evaluable) items.nextElement()).evaluate(this, firstAsLValue)
	    );

	    /* after the first, always rvalues */
	    firstAsLValue = false;
	}

        return result;
    }


    /**
     * assignvector:
     * assign vector of values to assignable expressions
     */
    public final
    void assignVector(Vector lhs, Vector rhs) throws SimException{

	Enumeration
	    enum1 = lhs.elements(),
	    enum2 = rhs.elements();

	// rhs needs at least as many elements as lhs, or NoSuchElementException; extra rhs values are
	// ignored.
	while( enum1.hasMoreElements() ){
	    ((Assignable) enum1.nextElement())
		.assign(this, (Entity) enum2.nextElement());
	}

    }


    public final
    void unassignVector(Vector lhs) throws SimException {

	Enumeration enum1 = lhs.elements();
	while( enum1.hasMoreElements() ){
	    ((Assignable) enum1.nextElement())
		.assign(this, null);
	}
    }


    public final
    boolean evalBoolean(Evaluable pred) throws SimException {
	// A missing predicate, such as an absent where clause, counts as true.
	if( pred==null ){
	    return true;
	}

	Entity value = pred.evaluate(this, false);
	// The value must be an ADT, or the cast throws ClassCastException.
	return ((ADT) value).booleanValue();
    }


    public final
    void push(Executable exec) {
	stack.push(exec);
    }


    /**
     * addListener: add a listener to the current simulation step.
     *
     * @param l listener to add.
     */
    public
    void addListener(SimListener l) {
        listeners.addElement(l);
    }


    public
    void removeListener(SimListener l) {
        listeners.removeElement(l);
    }


    /**
     * registerEvent: register an Event with the Simulator if there is one,
     *  otherwise pass it to all listeners.
     *
     * @return whether execution can continue.
     */
    public
    boolean registerEvent(SimEvent ev) throws SimException {
        // When a simulator is attached, the local listeners are not consulted.
        if( sim!=null ){
            return sim.registerEvent(ev);
        }
        else{
            boolean canContinue = true;
            Enumeration items = listeners.elements();
            while( items.hasMoreElements() ){
                SimListener l = (SimListener) items.nextElement();
                // The call comes first so every listener gets the event even after one refuses.
                // Any false gives false; with no listeners the result is true.
                canContinue = l.handleSimEvent(ev) && canContinue;
            }
            return canContinue;
        }
    }


}
