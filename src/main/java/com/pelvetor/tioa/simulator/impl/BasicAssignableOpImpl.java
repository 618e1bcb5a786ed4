package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.AssignableOpImpl;
import com.pelvetor.tioa.simulator.exec.ExecControl;

import java.util.Vector;

/**
 * Operator implementation that also supports assignment, by calling a second static method whose
 * parameters are the operands followed by the new value.
 */
public class BasicAssignableOpImpl extends BasicOpImpl implements AssignableOpImpl {
	protected String assignMethodName;
	
	/**
	 * sets the implementing class, the method for apply() and the method for assign().
	 */
	public BasicAssignableOpImpl(Class implClass, String methodName, int numParameters, String assignMethodName)
	{
		super(implClass, methodName, numParameters);
		this.assignMethodName = assignMethodName;
	}

    /**
	 * The lhs is assigned the result of calling the assign method of this opImpl
	 * on the opands followed by the value to be assigned.
	 * @param lhs:  the thing being assigned to
	 * @param opands:  a vector, not null, of parameters to pass to the assign method;
	 *  the value is appended to it
	 * @param value:  the value to be assigned
	 */
    public void assign(ExecControl control, Assignable lhs, Vector opands, Entity value) throws SimException
    {
		opands.addElement(value);
		// The count grows by one for the appended value. Whatever the assign method returns, not
		// the value itself, is what lhs receives.
		lhs.assign(control, apply(opands, assignMethodName, numParameters+1));
    }

}
