package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Installs implementation of "Null" sort, its operations,
 *  its two constructors ("nil" and "embed") and its selector ("val")
 */

public class NullSort implements Registrable {

    public static final String sortName = "Null";
    public static final String className = "NullSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);
 
        // "(Null 0)" declares Null with one sort parameter, written 0 below; %me stands for Null
        // itself.
        ins.addSort("(" + sortName + " 0)");

        ins.addOp("(embed (0) %me)", "embed");
        ins.addOp("(nil () %me)", "nil");
        // The @<sel> prefix marks val as the selector, returning a value of parameter sort 0.
        ins.addOp("(@<sel>val (%me) 0)", "val");

    }

}
