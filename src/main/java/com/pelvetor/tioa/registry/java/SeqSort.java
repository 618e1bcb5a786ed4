/*
 * Declares the Seq sort and binds its construction and access symbols to target names through one
 * Installer. Element positions use the same 0 token as the sort declaration "(Seq 0)".
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Installs implementation of "Seq" sort, related operations and
 * symbols like "index", "head" etc 
 */

public class SeqSort implements Registrable {

    public static final String sortName = "Seq";
    public static final String className = "SeqSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);
 
        ins.addSort("(" + sortName + " 0)");

        ins.addOp("({__} () %me)", "empty");
        // append takes the sequence and then the element, while prepend takes the element and then
        // the sequence; the two symbols differ only in the order of | and -.
        ins.addOp("(__|-__ (%me 0) %me)", "append");
        ins.addOp("(__-|__ (0 %me) %me)", "prepend");
        ins.addOp("(__||__ (%me %me) %me)", "catenate");

        ins.addOp("(__\\in__ (0 %me) Bool)", "in");
        ins.addOp("(head (%me) 0)", "head");
        ins.addOp("(last (%me) 0)", "last");
        ins.addOp("(tail (%me) %me)", "tail");
        ins.addOp("(init (%me) %me)", "init");
        // len is declared to return Nat, while index takes an Int position.
        ins.addOp("(len (%me) Nat)", "len");
        ins.addOp("(__[__] (%me Int) 0)", "index");
        
    }

}
