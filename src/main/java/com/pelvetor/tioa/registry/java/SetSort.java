/*
 * Declares the Set sort and installs its set operators through a single Installer, binding each
 * notation to a target name. The element token 0 matches the one in "(Set 0)".
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Installs implementation of "Set" sort */

public class SetSort implements Registrable {

    public static final String sortName = "Set";
    public static final String className = "SetSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);
 
        ins.addSort("(" + sortName + " 0)");

        // The {__} symbol is registered twice, with no arguments for empty and with one element
        // for singleton, so the two entries differ only in arity.
        ins.addOp("({__} () %me)", "empty");

        ins.addOp("({__} (0) %me)", "singleton");

        ins.addOp("(insert (0 %me) %me)", "insert");
        ins.addOp("(delete (0 %me) %me)", "delete");

        // Membership is bound to isIn here, not to in as in the sequence sorts.
        ins.addOp("(__\\in__ (0 %me) Bool)", "isIn");

        ins.addOp("(__\\U__ (%me %me) %me)", "union");
        ins.addOp("(__\\I__ (%me %me) %me)", "intersection");
        ins.addOp("(__-__ (%me %me) %me)", "difference");

        // The strict and non-strict subset and superset tests are four separate entries with four
        // distinct target names, each taking two sets and returning Bool.
        ins.addOp("(__\\subset__ (%me %me) Bool)", "isSubset");
        ins.addOp("(__\\supset__ (%me %me) Bool)", "isSupset");
        ins.addOp("(__\\subseteq__ (%me %me) Bool)", "isSubsetEq");
        ins.addOp("(__\\supseteq__ (%me %me) Bool)", "isSupsetEq");

        ins.addOp("(size (%me) Int)", "size");
        ins.addOp("(chooseRandom (%me) 0)", "chooseRandom");
        ins.addOp("(rest (%me) %me)", "rest");
        ins.addOp("(isEmpty (%me) Bool)", "isEmpty");
        
    }

}
