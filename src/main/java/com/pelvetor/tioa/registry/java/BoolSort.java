/*
 * Registers Bool as a sort, then each constant and connective as an operator template paired with
 * the name of the operation that implements it.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/**
 * Installs the Bool sort: the constants true and false and the logical connectives, which every
 * guard and precondition uses.
 */
public class BoolSort implements Registrable {
    public static final String sortName="Bool";
    public static final String className="BoolSort";
    public void install(ConstrImplRegistry reg) throws RegistryException {
	Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
	installer.addSort(sortName);
	// True and false are nullary: empty domain, Bool range.
	installer.addOp("(true () %me)","True");
	installer.addOp("(false () %me)","False");
	installer.addOp("(~__ (%me) %me)","not");
	// Java doubles the backslashes, so the template reads __/\__.
	installer.addOp("(__/\\__ (%me %me) %me)","and");
	installer.addOp("(__\\/__ (%me %me) %me)","or");
	installer.addOp("(__=>__ (%me %me) %me)","implies");
	installer.addOp("(__<=>__ (%me %me) %me)","iff");
    }
}
