/*
 * Declares the PQ sort and binds its queue symbols to target names through one Installer from the
 * ImplFactory instance. Here add is bound to addMax, the only entry that differs from PMQSort.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Installs the "PQ" maximal priority queue sort
 */

public class PQSort implements Registrable {

    public static final String sortName = "PQ";
    public static final String className = "PQSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);

        // The declaration string is built from sortName, giving "(PQ 0)".
        ins.addSort("(" + sortName + " 0)");
        ins.addOp("(empty () %me)", "empty");
        ins.addOp("(add (0 %me) %me)", "addMax");
        ins.addOp("(__\\in__ (0 %me) Bool)", "in");
        ins.addOp("(head (%me) 0)", "head");
        ins.addOp("(tail (%me) %me)", "tail");
        ins.addOp("(isEmpty (%me) Bool)", "isEmpty");
        // count pairs an element with the queue and yields Int, while size needs only the queue.
        ins.addOp("(count (0 %me) Int)", "count");
        ins.addOp("(size (%me) Int)", "size");
    }

}
