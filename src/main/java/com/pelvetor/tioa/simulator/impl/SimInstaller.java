/*
 * Installer hooks that turn sort and op templates into simulator constructors and implementations,
 * all bound to one implementing class. That class is loaded lazily: every hook first calls
 * ensureInitialized, which loads the class once and keeps it in implClass. A class that cannot be
 * found surfaces as a RegistryException from whichever hook runs first. Op hooks choose a
 * SimOpConstructor form depending on whether the op is plain, assignable, curried or both, while
 * shortcut ops go to SimShortcutOpConstructor or ShortcutOpImpl.
 */
package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.OpConstructor;
import com.pelvetor.tioa.registry.OpImpl;
import com.pelvetor.tioa.registry.OpTemplate;
import com.pelvetor.tioa.registry.RegistryException;
import com.pelvetor.tioa.registry.SortConstructor;
import com.pelvetor.tioa.registry.SortImpl;
import com.pelvetor.tioa.registry.SortTemplate;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Vector;

public class SimInstaller extends Installer {
	private static final IOACategory cat = IOACategory.getInstance(SimInstaller.class.getName());
	protected Class implClass = null;
	protected boolean initialized = false;

	/**
	 * initialized becomes true only after a successful load, so a failed lookup is tried again on
	 * the next hook call rather than remembered.
	 */
	protected void ensureInitialized() throws RegistryException {
		if (!initialized) initialize();
	}
	
	public SimInstaller(String implClass, ConstrImplRegistry registry) {
		super(implClass, registry);
	}
	
	private void initialize() throws RegistryException {
		try {
			// The fully qualified name is built from the package and class name held by the
			// Installer base, joined with a dot.
			implClass = Class.forName(implPackage+"."+implClassName);
			initialized = true;
		} catch (ClassNotFoundException e) {
			throw new RegistryException(e.getMessage());
		}
	}
	
	@Override
	protected SortConstructor sortConstructorHook(boolean isLiteral, SortTemplate sortTemplate) throws RegistryException
	{ 
		ensureInitialized();
		// isLiteral is not read, so literal and non-literal sorts get the same kind of
		// constructor.
		return new SimSortConstructor(implClass, sortTemplate);
    }
	@Override
    protected OpConstructor opConstructorHook(OpTemplate opTemplate, String methodName) throws RegistryException { 
		ensureInitialized();
		return new SimOpConstructor(opTemplate, implClass, methodName);
    }
	@Override
	protected OpConstructor shortcutOpConstructorHook(OpTemplate opTemplate, String methodName, String shortcutStyle)
		throws RegistryException
	{ 
		ensureInitialized();
		return new SimShortcutOpConstructor(opTemplate, implClass, methodName, shortcutStyle);
	}
	@Override
    protected OpConstructor assignOpConstructorHook(OpTemplate opTemplate, String methodName, String assignMethod)
		throws RegistryException
	{ 
		ensureInitialized();
		// methodName is kept for apply and assignMethod for assign, which selects the assignable,
		// non-curried form of SimOpConstructor.
		return new SimOpConstructor(opTemplate, implClass, methodName, assignMethod);
	}


    protected SortImpl sortImplHook(String implClassPackage, boolean isLiteral) throws RegistryException {
    	ensureInitialized();
        return new BasicSortImpl(implClass);
    }
    
    protected OpImpl opImplHook(String opName, String range,
        String[] domain, String methodName, int numParameters) throws RegistryException
	{
		ensureInitialized();
		// range and domain are not used; only the method name and parameter count reach the
		// BasicOpImpl.
		return new BasicOpImpl(implClass, methodName, numParameters);
	}

	protected OpImpl opImplHook(String opName, String range,
		String methodName,
		int numParameters) throws RegistryException
	{
		ensureInitialized();
		return new BasicOpImpl(implClass, methodName, numParameters);
	}

	protected OpImpl shortcutOpImplHook(String opName, String range,
		String[] domain, String methodName, String style, int numParameters)
		throws RegistryException
	{
		ensureInitialized();
		// The style string is passed through unchanged and can later be read back with getStyle.
		return new ShortcutOpImpl(implClass, methodName, numParameters, style);
	}

	@Override
    protected OpConstructor curriedOpConstrHook(OpTemplate opTemplate, String methodName,
		Vector builtInArgs, boolean arrayMode, int totalArgs) throws RegistryException
	{
		ensureInitialized();
		// totalArgs is not passed on; SimOpConstructor takes the parameter count from the
		// template's arity instead.
		return new SimOpConstructor(opTemplate, implClass, methodName, builtInArgs, arrayMode);
    }

	@Override
    protected OpConstructor assignableCurriedOpConstrHook(OpTemplate opTemplate, String methodName, String assignName,
		Vector builtInArgs, boolean arrayMode, int totalArgs) throws RegistryException
	{
		ensureInitialized();
		// totalArgs is passed, but that constructor sets its count from the template's arity, so
		// this value has no effect on the OpImpl that is built.
		return new SimOpConstructor(opTemplate, implClass, methodName, assignName, builtInArgs, arrayMode, totalArgs);
	}

}
