/*
 * Installs the plain Handle sort with no operators, so this installer adds the sort name alone and
 * no operation on its values.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

public class HandleSort implements Registrable {
    public static final String sortName="Handle";
    public static final String className="HandleSort";
    public void install(ConstrImplRegistry reg) throws RegistryException {
	Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
	installer.addSort(sortName);
	
}
}
