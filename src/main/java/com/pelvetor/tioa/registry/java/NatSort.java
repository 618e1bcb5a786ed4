/*
 * Installs Nat as a literal sort with arithmetic, comparison and conversion operators, all taking
 * only Nat operands except abs, which takes Int. Unlike IntSort there are no mixed-sort overloads;
 * conversions go through abs from Int and int to Int.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

public class NatSort implements Registrable {
    public static final String sortName="Nat";
    public static final String className="NatSort";
    public void install(ConstrImplRegistry reg) throws RegistryException {
	Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
	installer.addLiteralSort("Nat");
	installer.addOp("(@<const>lit () %me)","lit");
	installer.addOp("(abs (Int) %me)","abs");
	installer.addOp("(pred (%me) %me)","pred");
	installer.addOp("(succ (%me) %me)","succ");
	installer.addOp("(__+__ (%me %me) %me)","add");
	installer.addOp("(__-__ (%me %me) %me)","sub");
	installer.addOp("(__*__ (%me %me) %me)","mul");
	// power is registered here for Nat only; IntSort has no template for it.
	installer.addOp("(__**__ (%me %me) %me)","power");
	installer.addOp("(div (%me %me) %me)","intdiv");
	installer.addOp("(mod (%me %me) %me)","mod");
	installer.addOp("(min (%me %me) %me)","min");
	installer.addOp("(max (%me %me) %me)","max");
	installer.addOp("(__>__ (%me %me) Bool)","gt");
	installer.addOp("(__<__ (%me %me) Bool)","lt");
	installer.addOp("(__>=__ (%me %me) Bool)","gte");
	installer.addOp("(__<=__ (%me %me) Bool)","lte");
	// int is the conversion from Nat to Int, under the implementation name toInt.
	installer.addOp("(int (%me) Int)","toInt");
	
    }
}
