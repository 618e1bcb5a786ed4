/*
 * Registers Char as a plain sort and installs only its four comparisons, each returning Bool.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Implements the comparisons of the Character vocabulary on Char.
 */

public class CharSort implements Registrable {

    public static final String sortName = "Char";
    public static final String className = "CharSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);

        ins.addSort(sortName);

        // The comparisons take two Chars through %me; no arithmetic is installed.
        ins.addOp("(__<__ (%me %me) Bool)", "lt");
        ins.addOp("(__<=__ (%me %me) Bool)", "lte");
        ins.addOp("(__>__ (%me %me) Bool)", "gt");
        ins.addOp("(__>=__ (%me %me) Bool)", "gte");
    }

}
