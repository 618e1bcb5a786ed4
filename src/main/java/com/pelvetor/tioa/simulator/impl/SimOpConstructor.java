/*
 * Holds what is needed to build an op implementation for one operator template. In construct, two
 * flags choose among four OpImpl classes: assignable ops get BasicAssignableOpImpl or
 * ExtAssignableOpImpl, other ops get BasicOpImpl or ExtOpImpl, and the Ext forms are used when
 * there are built-in arguments. Each constructor fixes the flags, and every constructor takes the
 * parameter count from the template's arity.
 */
package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.registry.Environment;
import com.pelvetor.tioa.registry.OpConstructor;
import com.pelvetor.tioa.registry.OpImpl;
import com.pelvetor.tioa.registry.OpTemplate;
import com.pelvetor.tioa.registry.RegistryException;

import java.util.Vector;

public class SimOpConstructor extends OpConstructor {
	protected Class implClass;
	protected String methodName;
	protected int numParameters;
	protected final boolean isAssignOp;
	protected final String assignMethodName;
	protected final boolean isCurriedOp;
	protected final Vector builtIns;
	protected final boolean arrayMode;
	
	public SimOpConstructor(OpTemplate template, Class implClass, String methodName) {
		super(template);
		
		this.implClass = implClass;
		this.methodName = methodName;
		
		// all methods take 1 parameter for every parameter plus 0 for the sort itself
		numParameters = template.getArity();
		
		isAssignOp = false;
		// Non-assignable forms store an empty string and null built-ins; construct reads these
		// only when the matching flag is true, so these placeholders are never used.
		assignMethodName = "";
		isCurriedOp = false;
		builtIns = null;
		arrayMode = false;
	}

	public SimOpConstructor(OpTemplate template, Class implClass, String methodName, String assignMethodName) {
		super(template);
		this.implClass = implClass;
		this.methodName = methodName;
		numParameters = template.getArity();
		
		isAssignOp = true;
		this.assignMethodName = assignMethodName;
		isCurriedOp = false;
		builtIns = null;
		arrayMode = false;
	}

	public SimOpConstructor(OpTemplate template, Class implClass, String methodName, Vector builtIns, boolean arrayMode) {
		super(template);
		this.implClass = implClass;
		this.methodName = methodName;
		// all methods take 1 parameter for every parameter plus 0 for the sort itself
		numParameters = template.getArity();
		
		isAssignOp = false;
		assignMethodName = "";
		isCurriedOp = true;
		this.builtIns = builtIns;
		this.arrayMode = arrayMode;
	}

	public SimOpConstructor(OpTemplate template, Class implClass, String methodName, String assignName,
		Vector builtIns, boolean arrayMode, int numParameters)
	{
		super(template);
		this.implClass = implClass;
		this.methodName = methodName;
		// The numParameters argument is ignored in favour of the template's arity: a template of
		// arity 2 gives 2 whatever value is passed in.
		this.numParameters = template.getArity();
		
		isAssignOp = true;
		assignMethodName = assignName;
		isCurriedOp = true;
		this.builtIns = builtIns;
		this.arrayMode = arrayMode;
	}
	
			
	@Override
	protected OpImpl construct(Operator operator, Environment environment) throws RegistryException {
		// The flags are fixed at construction, so every operator built by one instance gets the
		// same OpImpl class; the operator and environment are not consulted.
		if (isAssignOp) {
			if (isCurriedOp) return new ExtAssignableOpImpl(implClass, methodName,
				numParameters, assignMethodName, builtIns, arrayMode);
			else return new BasicAssignableOpImpl(implClass, methodName, numParameters, assignMethodName);
		} else {
			if (isCurriedOp) return new ExtOpImpl(implClass, methodName,
				numParameters, builtIns, arrayMode);
			else return new BasicOpImpl(implClass, methodName, numParameters);
		}
	}
}
