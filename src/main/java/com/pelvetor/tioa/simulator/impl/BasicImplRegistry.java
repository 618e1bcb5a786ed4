package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.registry.ADTLoader;
import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.DynamicImplRegistry;
import com.pelvetor.tioa.registry.RegistryException;
import com.pelvetor.tioa.simulator.ImplRegistry;
import com.pelvetor.tioa.simulator.OpImpl;
import com.pelvetor.tioa.simulator.SortImpl;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.util.logger.IOACategory;

/**
 * A simple means of returning opImpl's for template instances, along with a means
 * for filling the registry through the ADTLoader.
 * <p>In this Registry, if a template is encountered which is underspecified, unimplemented,
 * or undefined, <b>no exception is thrown:</b>  instead, null is returned to the caller.
 * Whether an exception is thrown from this is up to the caller, who knows the context.
 */
public class BasicImplRegistry extends ImplRegistry {
	private static final IOACategory cat
		= IOACategory.getInstance(BasicImplRegistry.class.getName());

	/** the registry instance built and filled when this registry is created. */
	protected com.pelvetor.tioa.registry.ImplRegistry registry;

	/**
	 * Each construction installs a fresh DynamicImplRegistry as the shared ConstrImplRegistry
	 * instance, so the last registry built is the one every getInstance caller sees.
	 */
	public BasicImplRegistry() throws SimException {
		try {
			ConstrImplRegistry.setInstance(new DynamicImplRegistry());

			// The loader fills whatever getInstance returns, which is why setInstance must run
			// first.
			ADTLoader loader = new ADTLoader();
			loader.installRegistrableClasses(
				(ConstrImplRegistry) ConstrImplRegistry.getInstance());
			registry =
				(ConstrImplRegistry) ConstrImplRegistry.getInstance();
		} catch (RegistryException re) { throw new SimException("making ConstrImplRegisry", re); }
	}

	/**
     * @param sort
     * @return an SortImpl for sort, or null if sort is not implemented.
     */
	@Override
	public SortImpl getImpl(Sort sort) throws SimException {
		if (cat.isDebugEnabled())
			cat.debug("calling registry to look up "+sort);
		try {
			// A registry entry that is not a SortImpl raises ClassCastException here instead of
			// yielding null.
			return (SortImpl)registry.getImpl(sort);
		} catch (RegistryException re) { return null; }
	}
	/**
     * @param op
     * @return an OpImpl for op, or null if op is not implemented.
     */
	@Override
	public OpImpl getImpl(Operator op) throws SimException {
		if (cat.isDebugEnabled())
			cat.debug("calling registry to look up "+op);
		try {
			Object o = registry.getImpl(op);
			// Entries that are only registry OpImpls, not simulator OpImpls, are reported as
			// unimplemented.
			if (o instanceof OpImpl)
				return (OpImpl) o;
			else return null;
		} catch (RegistryException re) { return null; }
	}
}
