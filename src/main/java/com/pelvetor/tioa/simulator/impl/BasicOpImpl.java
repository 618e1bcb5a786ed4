package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.OpImpl;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.util.ArrayUtil;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.Vector;

/** This provides some support methods to opImpl's; it does NOT
 * take the place of operator implementations! 
 * <br> In this implementation, any static operator with the appropriate
 * name and number of parameters will be looked up.  If the lookup fails,
 * a SimException results.
 */
public class BasicOpImpl implements OpImpl, com.pelvetor.tioa.registry.OpImpl 
{   
	  private final static IOACategory cat =
		  IOACategory.getInstance(BasicOpImpl.class.getName());
	  /** The class that must be loaded to run this:  this has been resolved. */
	  protected Class implClass;
	  /** The method name that must be looked up to run this:  this has NOT been resolved */
	  protected String methodName;
	  /**
	   * Count of operands apply(Vector) requires; it must equal the parameter count of the static
	   * method.
	   */
	  protected int numParameters;
	  /** The method that was found to run this:  this has been resolved, and can be used
	   * without further investigation */
	  protected Method methodToCall = null;  // looked up on each apply

	public BasicOpImpl(Class implClass, String methodName, int numParameters) {
		this.implClass = implClass;
		this.methodName = methodName;
		this.numParameters = numParameters;
	}

	public Entity apply(Vector opands, String methodToInvoke, int expectedNumParameters) throws SimException {
		// Cleared first so a failed lookup never leaves the method from an earlier call in place;
		// getMethod returns the method of the latest successful lookup.
		methodToCall = null;
		String methodsTried = "";

		if (cat.isDebugEnabled())
			cat.debug("Operands: "+opands);

		// check to make sure we have correct number of parameters
		if (opands.size() != expectedNumParameters)
			throw new SimException("Expected " +expectedNumParameters+
				" parameters, but got "+opands.size()+".");

		// get a list of all public methods, including inherited ones
		java.lang.reflect.Method[] methods = implClass.getMethods();
		// find the ones that have the right name and number of parameters
		java.util.LinkedList goodmethods = new java.util.LinkedList();
		for (int i=0; i<methods.length; i++) {
			Method method = methods[i];
			// make sure name matchs
			if (!method.getName().equals(methodToInvoke))
				continue;
			// make sure number of parameters match
			int numParams = method.getParameterTypes().length;
			// Overloads that differ only in arity are dropped here, before any type check.
			if (numParams != expectedNumParameters)
				continue;
			// make sure method is static
			if (!Modifier.isStatic(method.getModifiers()))
				continue;

			// if we got through all the tests, method is a valid method
			goodmethods.add(method);
		}

		// DEBUGGING:  print arguments
		cat.debug("Applying " + methodToInvoke + " to "+ opands.size() + " params:");
		for (int i=0; i<opands.size(); i++)
			cat.debug("  " + i + ". " + opands.elementAt(i));

		Object [] args = new Object[opands.size()];
		opands.copyInto(args);

		methods = new Method[goodmethods.size()];
		methods = (Method[])goodmethods.toArray(methods);
		// find a good match (there might be more than one candidate)
		// if only one, use it
		if (methods.length == 1)
			methodToCall = methods[0];
		else
			for (int i=0; i<methods.length; i++) {
				Method method = methods[i];
				Class [] paramTypes = method.getParameterTypes();
      
                // test whether paramTypes[j] is a supertype of args[j]
                // (using isAssignableFrom, which returns super.isAssignableFrom(sub)).
				boolean matches = true;
				// A primitive parameter type never accepts a boxed argument class here, so among
				// several candidates only reference-typed parameters can match. getMethods returns
				// methods in no fixed order, so when several accept the arguments the first one
				// reached wins.
				for (int j=0; j<paramTypes.length; j++)
				    matches &= paramTypes[j].isAssignableFrom(args[j].getClass());
				if (matches) {
          methodToCall = method;
            break;
          }
				else {
					methodsTried += methodToInvoke;
					methodsTried += ArrayUtil.makeArgString(paramTypes)+"; ";
				}	
			}

		if (methodToCall == null) {
			String msg = "Found no method " +implClass.getName()+"."+methodToInvoke+
				ArrayUtil.makeArgString(args)+".";
			if (!methodsTried.equals(""))
				msg += "Closest matches: "+methodsTried;
		}

		try {
			if (methodToCall == null) {
				throw new SimException("Could not find method's implementation");
			
			} else return (Entity)methodToCall.invoke(null, args);
		} catch (InvocationTargetException ite) {
			// The exception thrown by the operator itself is logged; the wrapper keeps the
			// InvocationTargetException as its cause.
			cat.debug("InvocationTargetException", ite.getTargetException());
			throw new SimException(ite.getMessage(),ite);
			
		} catch (IllegalArgumentException iae) {
			cat.debug("IllegalArgumentException", iae);
			String msg = "Illegal arguments to method: "
			+ implClass.getName()+"."+methodToInvoke+
			ArrayUtil.makeArgString(args)+
			";\nexpected "+ArrayUtil.makeArgString(methodToCall.getParameterTypes());
			throw new SimException(msg, iae);
		} catch (Exception e) {
		  // Any other failure is reported with the operand values; the original exception is only
		  // logged, not attached.
		  String msg = 
			"Error applying method "+implClass.getName()+"."
			+methodToInvoke+"(";
		  for (int i=0; i<args.length; i++)
			msg += args[i] + ", ";
		  
		  msg +="): " + e.getMessage();
		  cat.error(msg,e);
		  throw new SimException(msg);
		}
	}
	public Entity apply(Vector opands) throws SimException {
		return apply(opands, methodName, numParameters);
	}
	
	@Override
	public String toString() {
	  return super.toString()
		+ " (implClass " + implClass
		+ ", methodName " + methodName
		+ ", " + numParameters + " parameters"
		+ ", methodToCall "+ methodToCall + ")";
	}
  	public Method getMethod() {
  	  return methodToCall;
  	}
  	public String getMethodName() {
  	  return methodName;
  	}
  	public Class getImplClass() {
  	  return implClass;
  	}
  	public String getImplClassName() {
  	  return implClass.toString();
  	}
}
