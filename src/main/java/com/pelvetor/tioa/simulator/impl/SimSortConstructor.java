/*
 * Builds sort implementations for one sort template. Each construct call returns a new
 * BasicSortImpl over the same implementing class, ignores the sort and environment it is given,
 * and does not set a sort on the result.
 */
package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.registry.Environment;
import com.pelvetor.tioa.registry.RegistryException;
import com.pelvetor.tioa.registry.SortConstructor;
import com.pelvetor.tioa.registry.SortImpl;
import com.pelvetor.tioa.registry.SortTemplate;

public class SimSortConstructor extends SortConstructor {
	protected final Class implClass;
	
	public SimSortConstructor(Class implClass, SortTemplate template) {
		super(template);
		this.implClass = implClass;
	}
	@Override
	protected SortImpl construct(Sort sort, Environment environment) throws RegistryException { 
		return new BasicSortImpl(implClass);
	}

}
