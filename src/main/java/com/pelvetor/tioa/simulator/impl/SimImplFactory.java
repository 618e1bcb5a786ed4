/*
 * Gives the registry a SimInstaller for each implementing class name, so installed templates
 * produce simulator sort and op implementations.
 */
package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;

public class SimImplFactory extends ImplFactory {
	@Override
	public Installer newInstaller(String className, ConstrImplRegistry registry){
		return new SimInstaller(className, registry);
	}
}
