/*
 * Registers AugmentedReal as a literal sort and pairs each operator template with the name of the
 * operation that implements it. Templates are "(name (domain) range)" strings, with %me standing
 * for AugmentedReal. All the arithmetic takes and gives AugmentedReal, including the constant
 * \infty.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Implements the operators of the AugmentedReal vocabulary: the reals with \infty.
 */

public class AugmentedRealSort implements Registrable {

    public static final String sortName = "AugmentedReal";
    public static final String className = "AugmentedRealSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);

        // A literal sort, unlike the plain sorts that the Bool and Char installers add.
        ins.addLiteralSort(sortName);

        // Constants written as literals reach lit; nullary, so the domain list is empty.
        ins.addOp("(@<const>lit () %me)", "lit");
        ins.addOp("(\\infty () %me)", "infty");

        ins.addOp("(abs (%me) %me)", "abs");
        ins.addOp("(-__ (%me) %me)", "neg");
        ins.addOp("(pred (%me) %me)", "pred");
        ins.addOp("(succ (%me) %me)", "succ");
        ins.addOp("(__+__ (%me %me) %me)", "add");
        ins.addOp("(__-__ (%me %me) %me)", "sub");
        ins.addOp("(__*__ (%me %me) %me)", "mul");
        ins.addOp("(__**__ (%me %me) %me)", "power");
        ins.addOp("(__/__ (%me %me) %me)", "div");
        ins.addOp("(mod (%me %me) %me)", "mod");
        ins.addOp("(min (%me %me) %me)", "min");
        ins.addOp("(max (%me %me) %me)", "max");

        // The comparisons range over Bool rather than %me.
        ins.addOp("(__<__ (%me %me) Bool)", "lt");
        ins.addOp("(__<=__ (%me %me) Bool)", "lte");
        ins.addOp("(__>__ (%me %me) Bool)", "gt");
        ins.addOp("(__>=__ (%me %me) Bool)", "gte");
    }

}
