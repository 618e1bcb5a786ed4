/*
 * Declares the PMQ sort to the registry and binds its queue symbols to target names through one
 * Installer. It registers the same symbols as PQSort, except that add is bound to addMin rather
 * than addMax.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Installs the "PMQ" priority queue sort, whose "add" maps to addMin
 */

public class PMQSort implements Registrable {

    public static final String sortName = "PMQ";
    public static final String className = "PQSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);

        ins.addSort("(" + sortName + " 0)");
        ins.addOp("(empty () %me)", "empty");
        // add takes the element first and the queue second, so the 0 token sits in the first
        // argument position.
        ins.addOp("(add (0 %me) %me)", "addMin");
        ins.addOp("(__\\in__ (0 %me) Bool)", "in");
        ins.addOp("(head (%me) 0)", "head");
        ins.addOp("(tail (%me) %me)", "tail");
        ins.addOp("(isEmpty (%me) Bool)", "isEmpty");
        ins.addOp("(count (0 %me) Int)", "count");
        ins.addOp("(size (%me) Int)", "size");
    }

}
