/*
 * Wraps a class whose static construct methods build simulator values, finding the method by
 * reflection on every call and turning any failure into a SimException. Values come either from a
 * Parameterization or from a number boxed as a Double. The sort it stands for stays null until
 * setSort is called.
 */
package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.registry.ClassSortImpl;
import com.pelvetor.tioa.runtime.adt.Parameterization;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.SortImpl;
import com.pelvetor.tioa.simulator.exceptions.SimException;

import java.lang.reflect.Method;

/**
 * Sort implementation that builds values through the static
 * construct methods of the implementing class.
 */
public class BasicSortImpl implements SortImpl, com.pelvetor.tioa.registry.SortImpl, ClassSortImpl {
	protected Sort sort = null;
	protected Class implClass = null;

	public BasicSortImpl(Class implClass) {
		this.implClass = implClass;
	}

	public Entity construct(Parameterization p) throws SimException {
		try {
			// getMethod finds only a public method whose parameter list is exactly
			// (Parameterization). Invoking it with a null receiver works only if that method is
			// static; otherwise invoke throws, and the catch turns that into a SimException.
			Method method = implClass.getMethod("construct", new Class[] {Parameterization.class});
            return (Entity) method.invoke(null, new Object[] { p }); // static method, so no receiver
		} catch (Exception e) { e.printStackTrace();
			String method = implClass.getName()+"construct(Parameterization)";
			throw new SimException("Error calling "+method+"; "+e.getMessage());
        }
	}
	public Entity construct(double n) throws SimException {
		try {
			java.lang.reflect.Method method =
				implClass.getMethod("construct", new Class[] {Double.class});
                // The double is boxed because the lookup asks for a construct(Double) parameter,
                // not a primitive double, so the class must declare exactly that signature.
                return (Entity) method.invoke(null, new Object[] { new Double(n) }); // static method, so no receiver
		} catch (Exception e) {e.printStackTrace(); throw new SimException(e.getMessage());}
	}

	public Sort getSort() { return sort;	}
	public final void setSort(Sort s) throws SimException
	{
		sort = s;
	}

	public Class getImplClass() { return implClass; }

}
