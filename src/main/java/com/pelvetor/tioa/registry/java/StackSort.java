/*
 * Declares the Stack sort and registers its stack operations through one Installer, binding each
 * signature to a target name.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Installs implementation of the "Stack" sort and
 * its related operations and symbols
 */

public class StackSort implements Registrable {

    public static final String sortName = "Stack";
    public static final String className = "StackSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);
 
        ins.addSort("(" + sortName + " 0)");

        ins.addOp("(isEmpty (%me) Bool)", "isEmpty");

        ins.addOp("(empty () %me)", "empty");
        // push takes the element first and the stack second, and returns the stack sort.
        ins.addOp("(push (0 %me) %me)", "push");
        ins.addOp("(top (%me) 0)", "top");
        ins.addOp("(pop (%me) %me)", "pop");
        // count takes an element and the stack, while size takes only the stack; both yield Int.
        ins.addOp("(count (0 %me) Int)", "count");
        ins.addOp("(size (%me) Int)", "size");
        // Both membership and non-membership are registered, under isIn and isNotIn, and each
        // takes an element and a stack.
        ins.addOp("(__\\in__ (0 %me) Bool)", "isIn");
        ins.addOp("(__\\notin__ (0 %me) Bool)", "isNotIn");
    }

}
