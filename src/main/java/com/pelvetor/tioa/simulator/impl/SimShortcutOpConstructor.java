/*
 * A SimOpConstructor that always builds a ShortcutOpImpl carrying its shortcut style. It uses the
 * plain parent constructor, so the parameter count is the template's arity.
 */
package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.registry.Environment;
import com.pelvetor.tioa.registry.OpImpl;
import com.pelvetor.tioa.registry.OpTemplate;
import com.pelvetor.tioa.registry.RegistryException;

public class SimShortcutOpConstructor extends SimOpConstructor {
	protected String style;
	
	public SimShortcutOpConstructor(OpTemplate opTemplate, Class implClass, String methodName, String shortcutStyle) 
	{
		super(opTemplate, implClass, methodName);
		style = shortcutStyle;
	}
	
	@Override
	protected OpImpl construct(Operator operator, Environment environment) throws RegistryException {
		// Replaces the parent's four-way choice completely; the assignable and curried flags stay
		// false and are never read here.
		return new ShortcutOpImpl(implClass, methodName, numParameters, style);
	}
}
