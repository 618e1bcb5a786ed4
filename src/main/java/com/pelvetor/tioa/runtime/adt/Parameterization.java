package com.pelvetor.tioa.runtime.adt;

import java.lang.reflect.InvocationTargetException;

/**
 * What a sort needs to build its default value: the implementation classes of its subsorts, each
 * with its own parameterization, or for shorthand sorts such as enumerations the shorthand data
 * (element 0 is the array of enumeration names).
 */
public class Parameterization
{
	protected Class[] implementationClasses;
	/**
	 * uninstantiatedParams[i] belongs to implementationClasses[i], so both arrays must have the
	 * same length.
	 */
	protected Parameterization[] uninstantiatedParams;
	protected Object[] shorthandFormInfo;

	/**
	 * With no subsorts nSubsorts is 0. The shorthand constructor also starts from here.
	 */
	public Parameterization()
	{ this(new Class[0], new Parameterization[0]); }

	public Parameterization(Class[] implementationClasses, Parameterization[] uninstantiatedParams)
	{
		this.implementationClasses = implementationClasses;
		this.uninstantiatedParams = uninstantiatedParams;
	}

	public Parameterization(Object[] shorthandFormInfo)
	{
		this();
		this.shorthandFormInfo = shorthandFormInfo;
	}

	public int nSubsorts()
	{ return implementationClasses.length; }

	/**
	 * The default value of subsort i, from the static construct(Parameterization) of its class.
	 */
	public ADT constructSubsort(int i)
	{
		try {
			// Each class needs a public static construct(Parameterization). A missing method, or
			// an i out of range, is reported as a RepException by the catches below.
			return (ADT) implementationClasses[i].getMethod("construct", new Class[] {Parameterization.class})
				.invoke(null, new Object[] {uninstantiatedParams[i]});
		} catch (InvocationTargetException e) {
			// The exception thrown by construct itself is unwrapped, so the message names it
			// rather than the reflection wrapper.
			throw new RepException("constructing subsort " + i + ": " + e.getTargetException());
		} catch (Exception e) {
			throw new RepException("constructing subsort " + i + ": " + e);
		}
	}

	/**
	 * Null unless the shorthand constructor was used.
	 */
	public Object[] getShorthandInfo()
	{ return shorthandFormInfo; }
}
