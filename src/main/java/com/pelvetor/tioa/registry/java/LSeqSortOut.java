/*
 * Installs the parameterized LSeqOut sort with the same template set as LSeqSortIn and the same
 * installer name SeqSort, so the two sorts differ only in their sort name.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

public class LSeqSortOut implements Registrable {
    public static final String sortName="LSeqOut";
    public static final String className="SeqSort";

    public void install(ConstrImplRegistry reg) throws RegistryException {
	Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
	installer.addSort("("+sortName+" 0)");
	installer.addOp("({__} () %me)","empty");
	installer.addOp("(__|-__ (%me 0) %me)","append");
	installer.addOp("(__-|__ (0 %me) %me)","prepend");
	installer.addOp("(__||__ (%me %me) %me)","catenate");
	installer.addOp("(__\\in__ (0 %me) Bool)","in");
	installer.addOp("(head (%me) 0)","head");
	installer.addOp("(last (%me) 0)","last");
	installer.addOp("(tail (%me) %me)","tail");
	installer.addOp("(init (%me) %me)","init");
	// head and last return the element sort 0, while len and the __[__] index use Int for the
	// length and the position.
	installer.addOp("(len (%me) Int)","len");
	installer.addOp("(__[__] (%me Int) 0)","index");
}
}
