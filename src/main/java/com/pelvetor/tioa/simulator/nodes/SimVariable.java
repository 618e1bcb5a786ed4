package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicVariable;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Vector;

/**
 * A <code>SimVariable</code> is the simulation-specific instance of a variable
 * encountered in a sim-IL file.  In addition to the properties of an ordinary
 * variable, a <code>SimVariable</code> can be assigned (stored), and can also
 * be evaluated.
 *
 * @see com.pelvetor.tioa.il.nodes.Variable
 * @see com.pelvetor.tioa.simulator.exec.Evaluable
 * @see com.pelvetor.tioa.simulator.exec.Assignable
 */
public class SimVariable
	extends BasicVariable
	implements Assignable, Evaluable
	{
	private final static IOACategory debug =
		IOACategory.getInstance(SimVariable.class.getName());
	 

/**
 * The Variable's value.
 */
public Entity value = null;
/**
 * Set to true if variable is modified by an assignment.
 */
public boolean modified  = false;

/**
 * Taken from a counter shared by all instances and used only in toString. The protected clone
 * constructor does not set it, so those instances keep 0.
 */
private int uid;
private static int count = 0;


/**
 * Create a new variable.
 */
public SimVariable(String id, String name, Sort sort, Vector<Integer> scope)
	{
	super(id,name,sort, scope);
	uid = count;
	count++;
	}
	
/**
 * Set this variable to a value and (optionally) propagates that
 * modification to an {@link ExecControl} object.  If an automatic
 * modification is performed, 
 * <code>{@link ExecControl#setModified(Assignable)}</code> will be
 * called.
 *
 * @param c	The execution context.  May be null if no propagation is desired.
 * @param value The new value.
 */
public void assign(ExecControl c, Entity value)
	{
	// The value is stored even when null. The context is notified only when both value and c are
	// non-null, so assigning null is never reported as a modification.
	this.value = value;
	if (value != null && c != null)
		c.setModified(this);
	}

/**
 * Return the evaluation of a variable reference.
 *
 * @param c			The exec control to direct the evaluation
 * @param asLValue	Indicates if this term shall be used as an l-value.
 *					This should only be true if we are planning to assign
 *					to this item.
 */
public Entity evaluate(ExecControl c, boolean asLValue)
	{
	if (debug.isDebugEnabled())
        debug.debug("SimVariable.evaluate(...) ["+this+" == "+this.value+"]");
    
	// Asking for an l-value marks the variable modified before anything is assigned. In that case
	// c must not be null.
	if (asLValue)
		c.setModified(this);

	return value;
	}

/**
 * Make a new Instance of another variable.  This acts as a copy constructor.
 */
protected SimVariable(Variable obj, ILInstanceFactory f)
	throws ILException
	{
	super(obj,f);
	}

/**
 * Keeps id, name, sort and scope, sets the automaton name to newName and gets a new uid. The value
 * is not copied and modified starts false.
 */
public SimVariable copy(String newName)
	{
	debug.debug("Copying SimVariable");
	SimVariable newSimVar = new SimVariable(this.id, this.name, this.sort, this.scope);
	newSimVar.setAutName(newName);
	return newSimVar;
	}

/**
 * Method to copy a SimVariable.  The value is not copied.
 */
public SimVariable copy()
	{
	debug.debug("Copying SimVariable");
	// The copy also gets a new uid and starts with modified false.
	SimVariable newSimVar = new SimVariable(this.id, this.name, this.sort, this.scope);
	return newSimVar;
	}

public String toString() { return "SimVariable: "+id+", "+this.name+", uid: "+this.uid + " value:"+value;}
}
