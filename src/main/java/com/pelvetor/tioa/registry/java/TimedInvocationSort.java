/*
 * Declares the TimedInvocation sort and registers its constructor, setters, selectors and a
 * greater-than test through one Installer. The constructor takes a 0-token value and two Nat
 * arguments, and the setters and selectors use the same sorts for the matching fields.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Installs implementation of "TimedInvocation" sort and
 * its related operations and symbols
 */

public class TimedInvocationSort implements Registrable {

    public static final String sortName = "TimedInvocation";
    public static final String className = "TimedInvocationSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);
 
        ins.addSort("(" + sortName + " 0)");

        // The same target, make, is reachable under two symbols, make and [__], with identical
        // argument sorts.
        ins.addOp("(make (0 Nat Nat) %me)", "make");
        ins.addOp("([__] (0 Nat Nat) %me)", "make");

        ins.addOp("(set_inv (%me 0) %me)", "setInvocation");
        ins.addOp("(set_time (%me Nat) %me)", "setTime");
        ins.addOp("(set_node (%me Nat) %me)", "setNode");

        // The getters carry the @<sel> prefix, while the set_ entries do not.
        ins.addOp("(@<sel>inv (%me) 0)", "getInvocation");
        ins.addOp("(@<sel>node (%me) Nat)", "getNode");
        ins.addOp("(@<sel>time (%me) Nat)", "getTime");
 
        ins.addOp("(__>__ (%me %me) Bool)", "gt");
    }

}
