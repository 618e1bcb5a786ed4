/*
 * Registers two printing symbols and no sort: print yields Bool, while printI is declared to
 * return the same 1 token it takes as its argument.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Implements function symbols related to printing
 */

public class Print implements Registrable {

    public static final String className = "Print";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        // The Installer is tied to this class name and the registry passed in.
        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);

        ins.addOp("(print (1) Bool)", "print");
        ins.addOp("(printI (1) 1)", "printI");
    }

}
