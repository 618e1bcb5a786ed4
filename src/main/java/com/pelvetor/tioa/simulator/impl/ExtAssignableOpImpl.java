package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.AssignableOpImpl;
import com.pelvetor.tioa.simulator.exec.ExecControl;

import java.util.Vector;

/**
 * <p>This class is for supporting assignable operations which make use of
 * built-in ("closed-over") parameters in addition to what is passed to
 * apply() and assign().
 * <p>apply() is BasicOpImpl.apply() with the built-in parameters placed
 * in front of the opands.
 */

public class ExtAssignableOpImpl extends BasicAssignableOpImpl implements AssignableOpImpl {

	/**
	 * Values placed in front of the operands; apply works on a clone, so this vector keeps only
	 * the built-in values.
	 */
	protected Vector builtInArgs;
		
	protected boolean arrayMode;

	/**
	 * The arguments will be used as parameters before the opands in every
	 * call of apply().
	 * @param implClass:  the class
	 * @param methodName:  the method in the class for apply()
	 * @param numParameters:  the number of parameters to this operator for apply();
	 *  the number of builtInArgs will be added to this.
	 * @param assignMethodName:  the method in the class for assign()
	 * @param builtInArgs:  parameters that will be copied to the front of
	 *  every call to this operator.
	 * @param arrayMode: if true, the opands are put in an array, and that
	 *  array is passed as a single argument after the builtInArgs
	 */
	public ExtAssignableOpImpl(Class implClass, String methodName, int numParameters,
		 String assignMethodName, Vector builtInArgs, boolean arrayMode)
	{
		super(implClass, methodName, numParameters, assignMethodName);
		this.builtInArgs = builtInArgs;
		this.arrayMode = arrayMode;
	}

	/**
	 * The lhs is assigned the result of applying the assign method to the
	 * opands (as an array in arrayMode) followed by the value.
	 * @param lhs:  the thing being assigned to
	 * @param opands:  a vector, not null, of parameters to pass to the assign method
	 * @param value:  the value to be assigned
	 * @param expectedNumParameters:  the number of parameters beyond builtInArgs and the value
	 */
    public void assign(ExecControl control, Assignable lhs, Vector opands, Entity value, int expectedNumParameters)
		throws SimException
    {
		// Builds a fresh vector, so unlike BasicAssignableOpImpl.assign the caller's opands are
		// left unchanged.
		Vector newOpands = new Vector();
		if (!arrayMode)
			newOpands.addAll(opands);
		else {
			newOpands.addAll(builtInArgs);
			newOpands.add(opands.toArray());
		}
		newOpands.addElement(value);
		// Without arrayMode this goes through the overridden apply, so builtInArgs still come first;
		// in arrayMode they are placed in front here. Example without
		// arrayMode: builtInArgs [b], opands [x] and value v give [b, x, v], checked against
		// expectedNumParameters + 1 + 1 = 3.
		if (!arrayMode)
			lhs.assign(control, apply(newOpands, assignMethodName, expectedNumParameters + 1));
		else
			lhs.assign(control, super.apply(newOpands, assignMethodName, newOpands.size()));
	}
	
	/**
	 * This method inserts builtInArgs prior to opands, then calls super.
	 * 
	 * @param opands:  a vector, not null, of parameters to pass to the method
	 * @param expectedNumParameters:  the number of parameters, beyond builtInArgs, for the method
	 */
	@Override
	public Entity apply(Vector opands, String methodToInvoke, int expectedNumParameters) throws SimException {
		// Cloned so each call adds to its own copy. The inherited four-argument assign also
		// reaches this method, so builtInArgs lead there as well.
		Vector newOpands = (Vector) builtInArgs.clone();
		if (!arrayMode)
			newOpands.addAll(opands);
		else
			newOpands.add(opands.toArray());
		int numPar = expectedNumParameters + builtInArgs.size();
		if (arrayMode)
			numPar = builtInArgs.size() + 1;
		return super.apply(newOpands, methodToInvoke, numPar);
	}

}
