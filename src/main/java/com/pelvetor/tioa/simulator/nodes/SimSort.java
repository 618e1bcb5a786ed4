package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicSort;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.registry.ClassSortImpl;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.runtime.adt.Parameterization;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.ImplRegistry;
import com.pelvetor.tioa.simulator.SortImpl;
import com.pelvetor.tioa.simulator.exceptions.SimException;

import java.util.Vector;

/**
 * A sort whose values the simulator can make, through the implementation the registry holds
 * for it.
 */
public class SimSort extends BasicSort {

	public SimSort(String id, String name, Vector subsorts, boolean isLiteral, boolean isBoolean,
				   boolean isType, boolean isDiscrete, Vector<Integer> scope) {
		super(id, name, subsorts, isLiteral, isBoolean, isType, isDiscrete, scope);
	}

	protected SimSort(Sort obj, ILInstanceFactory f) throws ILException {
		super(obj, f);
	}

	/** A default value of this sort, e.g. the initial value of a state variable. */
	public Entity newEntity() throws SimException {
		return getSortImpl().construct(getParameterization());
	}

	/** The value of this sort that a numeric literal denotes. */
	public Entity newEntity(double value) throws SimException {
		return getSortImpl().construct(value);
	}

	protected SortImpl getSortImpl() throws SimException {
		// A null from the registry means no implementation is registered for this sort, and it is
		// reported as a SimException.
		SortImpl impl = ImplRegistry.getInstance().getImpl(this);
		if (impl == null) {
			throw new SimException("No implementation for sort " + this);
		}
		return impl;
	}

	/**
	 * An enumeration passes its element names; any other sort passes, for each subsort, its
	 * implementation class and its own parameterization.
	 */
	protected Parameterization getParameterization() throws SimException {
		if (isEnum()) {
			return ImplFactory.getInstance().newShorthandParameterization(
				new Object[] {getEnumEltNames().toArray()});
		}
		// A sort that is not an enumeration and has no subsorts gets an empty parameterization.
		if (subsorts.isEmpty()) {
			return ImplFactory.getInstance().newEmptyParameterization();
		}
		Class[] classes = new Class[subsorts.size()];
		Parameterization[] params = new Parameterization[subsorts.size()];
		for (int i = 0; i < subsorts.size(); i++) {
			SimSort sub = (SimSort) subsorts.elementAt(i);
			// The cast requires each subsort's implementation to be a ClassSortImpl. The call on
			// the next line recurses, so a subsort with subsorts of its own yields a nested
			// parameterization.
			classes[i] = ((ClassSortImpl) sub.getSortImpl()).getImplClass();
			params[i] = sub.getParameterization();
		}
		return ImplFactory.getInstance().newConstructorParameterization(classes, params);
	}
}
