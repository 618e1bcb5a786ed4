/*
 * Installs Int as a literal sort with its arithmetic and comparison operators. Each template gives
 * the operator, its argument sorts in parentheses and its result sort, with %me meaning Int. The
 * second argument names the implementation, and overloads share one name.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

public class IntSort implements Registrable {
	public static final String sortName="Int";
	    public static final String className="IntSort";

  public void install(ConstrImplRegistry reg) throws RegistryException {
    Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
    installer.addLiteralSort("Int");
    // Literal constants of the sort are produced by the lit implementation.
    installer.addOp("(@<const>lit () %me)","lit");
    // Unary operators come in pairs, one taking Int and one taking Nat, both returning Int and
    // sharing one implementation name, so a Nat argument needs no prior conversion.
    installer.addOp("(-__ (%me) %me)","neg");
    installer.addOp("(-__ (Nat) %me)","neg");
    // floor is the only entry taking Real; it maps a Real to Int.
    installer.addOp("(floor (Real) %me)","floor");
    installer.addOp("(abs (%me) %me)","abs");
    installer.addOp("(abs (Nat) %me)","abs");
    installer.addOp("(pred (%me) %me)","pred");
    installer.addOp("(pred (Nat) %me)","pred");
    installer.addOp("(succ (%me) %me)","succ");
    installer.addOp("(succ (Nat) %me)","succ");
    // Each binary operator gets all four mixes of Int and Nat operands; for example i + n with n a
    // Nat matches (%me Nat). Every variant returns Int and uses the same implementation.
    installer.addOp("(__+__ (%me %me) %me)","add");
    installer.addOp("(__+__ (Nat %me) %me)","add");
    installer.addOp("(__+__ (%me Nat) %me)","add");
    installer.addOp("(__+__ (Nat Nat) %me)","add");
    installer.addOp("(__-__ (%me %me) %me)","sub");
installer.addOp("(__-__ (Nat %me) %me)","sub");
    installer.addOp("(__-__ (%me Nat) %me)","sub");
    installer.addOp("(__-__ (Nat Nat) %me)","sub");
    installer.addOp("(__*__ (%me %me) %me)","mul");
    installer.addOp("(__*__ (Nat %me) %me)","mul");
    installer.addOp("(__*__ (%me Nat) %me)","mul");
    installer.addOp("(__*__ (Nat Nat) %me)","mul");
    installer.addOp("(max (%me %me) %me)","max");
installer.addOp("(max (Nat %me) %me)","max");
    installer.addOp("(max (%me Nat) %me)","max");
    installer.addOp("(max (Nat Nat) %me)","max");
    installer.addOp("(min (%me %me) %me)","min");
installer.addOp("(min (Nat %me) %me)","min");
    installer.addOp("(min (%me Nat) %me)","min");
    installer.addOp("(min (Nat Nat) %me)","min");
    installer.addOp("(div (%me %me) %me)","intdiv");
    installer.addOp("(div (Nat %me) %me)","intdiv");
    installer.addOp("(div (%me Nat) %me)","intdiv");
    installer.addOp("(div (Nat Nat) %me)","intdiv");
    installer.addOp("(mod (%me %me) %me)","mod");
    installer.addOp("(mod (Nat %me) %me)","mod");
    installer.addOp("(mod (%me Nat) %me)","mod");
    installer.addOp("(mod (Nat Nat) %me)","mod");
    // Comparisons follow the same four-way overloading but return Bool.
    installer.addOp("(__>__ (%me %me) Bool)","gt");
installer.addOp("(__>__ (Nat %me) Bool)","gt");
    installer.addOp("(__>__ (%me Nat) Bool)","gt");
    installer.addOp("(__>__ (Nat Nat) Bool)","gt");
    installer.addOp("(__<__ (%me %me) Bool)","lt");
installer.addOp("(__<__ (Nat %me) Bool)","lt");
    installer.addOp("(__<__ (%me Nat) Bool)","lt");
    installer.addOp("(__<__ (Nat Nat) Bool)","lt");
    installer.addOp("(__>=__ (%me %me) Bool)","gte");
installer.addOp("(__>=__ (Nat %me) Bool)","gte");
    installer.addOp("(__>=__ (%me Nat) Bool)","gte");
    installer.addOp("(__>=__ (Nat Nat) Bool)","gte");
    installer.addOp("(__<=__ (%me %me) Bool)","lte");
    installer.addOp("(__<=__ (Nat %me) Bool)","lte");
    installer.addOp("(__<=__ (%me Nat) Bool)","lte");
    installer.addOp("(__<=__ (Nat Nat) Bool)","lte");
  }

}
