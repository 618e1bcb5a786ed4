package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;

import java.util.Vector;

/**
 * <p>this class is for supporting operations which make use of built-in
 * ("closed-over") parameters in addition to what is passed to apply().
 */
public class ExtOpImpl extends BasicOpImpl 
{	
	/**
	 * Shared by reference with whoever built this impl; apply adds operands only to a clone.
	 */
	protected Vector builtInArgs;
	protected boolean arrayMode;
	
	/**
	 * the arguments will be used as parameters before the opands in every
	 * call of apply().
	 * @param implClass:  the class
	 * @param methodName:  the method in the class for apply()
	 * @param numVariableArgs:  the number of parameters passed to apply(),
	 *  not counting the built-ins.
	 * @param builtInArgs:  parameters that will be copied to the front of
	 *  every call to this operator.
	 * @param arrayMode: if true, the opands are put in an array, and that
	 *  array is passed as a single argument after the builtInArgs
	 */
	public ExtOpImpl(Class implClass, String methodName, int numVariableArgs,
		Vector builtInArgs, boolean arrayMode)
	{
		super(implClass, methodName, numVariableArgs);
		this.builtInArgs = builtInArgs;
		this.arrayMode = arrayMode;
	}

	/**
	 * the arguments will be used as parameters before the opands in every
	 * call of apply(); array mode is off.
	 * @param implClass:  the class
	 * @param methodName:  the method in the class for apply()
	 * @param numVariableArgs:  the number of parameters passed to apply(),
	 *  not counting the built-ins.
	 * @param builtInArgs:  parameters that will be copied to the front of
	 *  every call to this operator.
	 */
	public ExtOpImpl(Class implClass, String methodName, int numVariableArgs,
		Vector builtInArgs)
	{
		this(implClass, methodName, numVariableArgs, builtInArgs, false);
	}

	/**
	 * the arguments will be used as parameters before the opands in every
	 * call of apply().
	 * @param opands:  a vector, not null, of parameters to pass to the method
	 * @param expectedNumParameters:  the number of parameters beyond builtInArgs
	 */
	@Override
	public Entity apply(Vector opands, String methodToInvoke, int expectedNumParameters) throws SimException {
		// Cloned so repeated calls do not keep adding operands to builtInArgs.
		Vector newOpands = (Vector) builtInArgs.clone();
		if (!arrayMode)
			newOpands.addAll(opands);
		else
			newOpands.add(opands.toArray());
		// Example: builtInArgs [a, b], opands [x, y] and expectedNumParameters 2 give [a, b, x, y]
		// and a count of 4. In array mode they give [a, b, Object[]{x, y}] and a count of 3, so
		// the static method takes an Object[] as its last parameter.
		int numPar = expectedNumParameters + builtInArgs.size();
		if (arrayMode)
			numPar = 1 + builtInArgs.size();
		return super.apply(newOpands, methodToInvoke, numPar);
	}
	
	@Override
	public String toString() {
	  // Appends the built-in values after the inherited description.
	  return super.toString() + builtInArgs.toString();
	}
}
