/*
 * Declares the String sort and registers sequence-style operators over Char elements, plus
 * ordering comparisons between two strings, all through one Installer.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Installs implementation of "String" sort, related operations and
 * symbols like "index", "head" etc 
 */

public class StringSort implements Registrable {

    public static final String sortName = "String";
    public static final String className = "StringSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);
 
        // Unlike the parameterized sorts, String is added with a bare name and no 0 token, so
        // element positions name Char directly.
        ins.addSort("String");

        ins.addOp("({__} () %me)", "empty");
        ins.addOp("(__|-__ (%me Char) %me)", "append");
        ins.addOp("(__-|__ (Char %me) %me)", "prepend");
        ins.addOp("(__||__ (%me %me) %me)", "catenate");

        ins.addOp("(__\\in__ (Char %me) Bool)", "in");
        ins.addOp("(head (%me) Char)", "head");
        ins.addOp("(last (%me) Char)", "last");
        ins.addOp("(tail (%me) %me)", "tail");
        ins.addOp("(init (%me) %me)", "init");
        // len here is declared to return Int, whereas SeqSort declares Nat for its len.
        ins.addOp("(len (%me) Int)", "len");
        ins.addOp("(__[__] (%me Int) Char)", "index");
        // The four comparisons take only two %me operands; no mixed-sort entries are registered
        // for them.
        ins.addOp("(__<__ (%me %me) Bool)", "lt");
        ins.addOp("(__<=__ (%me %me) Bool)", "lte");
        ins.addOp("(__>__ (%me %me) Bool)", "gt");
        ins.addOp("(__>=__ (%me %me) Bool)", "gte");
    }

}
