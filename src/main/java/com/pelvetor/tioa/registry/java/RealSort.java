/*
 * Registers Real as a literal sort and installs its arithmetic, min/max, power and comparison
 * operators through a single Installer. Most symbols are registered once per accepted pairing of
 * operand sorts, and every entry for a symbol is bound to the same target name. Arithmetic and
 * min/max entries always declare %me as the result, and comparisons always declare Bool.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Implements operators on Real numbers.
 */

public class RealSort implements Registrable {

    /**
     * sortName is not read in install, which passes the string "Real" directly to addLiteralSort,
     * so changing one does not change the other.
     */
    public static final String sortName = "Real";
    public static final String className = "RealSort";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        // Every registration below goes through this one Installer, created for className and reg.
        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);
 
        // Unlike the other sorts installed in this package, Real goes through addLiteralSort with
        // a bare name rather than addSort with a parenthesized declaration.
        ins.addLiteralSort("Real");

        // lit takes no arguments and carries the @<const> prefix, unlike every other entry in this
        // method.
        ins.addOp("(@<const>lit () %me)", "lit");

        // abs and negation are registered only for %me itself; no Int, Nat or AugmentedReal
        // overload is added for them.
        ins.addOp("(abs (%me) %me)", "abs");
        ins.addOp("(-__ (%me) %me)", "neg");
        // Each of +, -, * and / gets sixteen entries, one for every ordered pair from %me,
        // AugmentedReal, Nat and Int, all returning %me. For example, an Int left operand with a
        // Nat right operand matches "(__+__ (Int Nat) %me)", whose declared result is %me, not
        // Int.
        ins.addOp("(__+__ (%me %me) %me)", "add");
        ins.addOp("(__+__ (%me  AugmentedReal) %me)", "add");
        ins.addOp("(__+__ (%me  Nat)  %me)", "add");
        ins.addOp("(__+__ (%me  Int)  %me)", "add");
        ins.addOp("(__+__ (AugmentedReal %me)  %me)", "add");
        ins.addOp("(__+__ (AugmentedReal AugmentedReal) %me)", "add");
        ins.addOp("(__+__ (AugmentedReal Nat)  %me)", "add");
        ins.addOp("(__+__ (AugmentedReal Int)  %me)", "add");
        ins.addOp("(__+__ (Nat  %me)  %me)", "add");
        ins.addOp("(__+__ (Nat  AugmentedReal) %me)", "add");
        // Even the Nat Nat and Int Int pairs declare %me as the result, so adding or removing one
        // of these lines changes which operand combinations have an entry under add.
        ins.addOp("(__+__ (Nat  Nat)  %me)", "add");
        ins.addOp("(__+__ (Nat  Int)  %me)", "add");
        ins.addOp("(__+__ (Int  %me)  %me)", "add");
        ins.addOp("(__+__ (Int  AugmentedReal) %me)", "add");
        ins.addOp("(__+__ (Int  Nat)  %me)", "add");
        ins.addOp("(__+__ (Int  Int)  %me)", "add");
        // sub repeats the same sixteen operand pairs as add, in the same order.
        ins.addOp("(__-__ (%me %me) %me)", "sub");
        ins.addOp("(__-__ (%me  AugmentedReal) %me)", "sub");
        ins.addOp("(__-__ (%me  Nat)  %me)", "sub");
        ins.addOp("(__-__ (%me  Int)  %me)", "sub");
        ins.addOp("(__-__ (AugmentedReal %me)  %me)", "sub");
        ins.addOp("(__-__ (AugmentedReal AugmentedReal) %me)", "sub");
        ins.addOp("(__-__ (AugmentedReal Nat)  %me)", "sub");
        ins.addOp("(__-__ (AugmentedReal Int)  %me)", "sub");
        ins.addOp("(__-__ (Nat  %me)  %me)", "sub");
        ins.addOp("(__-__ (Nat  AugmentedReal) %me)", "sub");
        ins.addOp("(__-__ (Nat  Nat)  %me)", "sub");
        ins.addOp("(__-__ (Nat  Int)  %me)", "sub");
        ins.addOp("(__-__ (Int  %me)  %me)", "sub");
        ins.addOp("(__-__ (Int  AugmentedReal) %me)", "sub");
        ins.addOp("(__-__ (Int  Nat)  %me)", "sub");
        ins.addOp("(__-__ (Int  Int)  %me)", "sub");
        // Like add and sub, mul ends with Int Int returning %me, so a product of two Int operands
        // is registered with a %me result.
        ins.addOp("(__*__ (%me %me) %me)", "mul");
        ins.addOp("(__*__ (%me  AugmentedReal) %me)", "mul");
        ins.addOp("(__*__ (%me  Nat)  %me)", "mul");
        ins.addOp("(__*__ (%me  Int)  %me)", "mul");
        ins.addOp("(__*__ (AugmentedReal %me)  %me)", "mul");
        ins.addOp("(__*__ (AugmentedReal AugmentedReal) %me)", "mul");
        ins.addOp("(__*__ (AugmentedReal Nat)  %me)", "mul");
        ins.addOp("(__*__ (AugmentedReal Int)  %me)", "mul");
        ins.addOp("(__*__ (Nat  %me)  %me)", "mul");
        ins.addOp("(__*__ (Nat  AugmentedReal) %me)", "mul");
        ins.addOp("(__*__ (Nat  Nat)  %me)", "mul");
        ins.addOp("(__*__ (Nat  Int)  %me)", "mul");
        ins.addOp("(__*__ (Int  %me)  %me)", "mul");
        ins.addOp("(__*__ (Int  AugmentedReal) %me)", "mul");
        ins.addOp("(__*__ (Int  Nat)  %me)", "mul");
        ins.addOp("(__*__ (Int  Int)  %me)", "mul");
        // div also uses the sixteen pairs, including Int Int and Nat Nat, and each is declared to
        // return %me rather than an integer sort.
        ins.addOp("(__/__ (%me %me) %me)", "div");
        ins.addOp("(__/__ (%me  AugmentedReal) %me)", "div");
        ins.addOp("(__/__ (%me  Nat)  %me)", "div");
        ins.addOp("(__/__ (%me  Int)  %me)", "div");
        ins.addOp("(__/__ (AugmentedReal %me)  %me)", "div");
        ins.addOp("(__/__ (AugmentedReal AugmentedReal) %me)", "div");
        ins.addOp("(__/__ (AugmentedReal Nat)  %me)", "div");
        ins.addOp("(__/__ (AugmentedReal Int)  %me)", "div");
        ins.addOp("(__/__ (Nat  %me)  %me)", "div");
        ins.addOp("(__/__ (Nat  AugmentedReal) %me)", "div");
        ins.addOp("(__/__ (Nat  Nat)  %me)", "div");
        ins.addOp("(__/__ (Nat  Int)  %me)", "div");
        ins.addOp("(__/__ (Int  %me)  %me)", "div");
        ins.addOp("(__/__ (Int  AugmentedReal) %me)", "div");
        ins.addOp("(__/__ (Int  Nat)  %me)", "div");
        ins.addOp("(__/__ (Int  Int)  %me)", "div");

        // min and max reuse the sixteen operand pairs of the arithmetic operators, so any pair
        // accepted by + is also accepted here.
        ins.addOp("(min (%me %me) %me)", "min");
        ins.addOp("(min (%me  AugmentedReal) %me)", "min");
        ins.addOp("(min (%me  Nat)  %me)", "min");
        ins.addOp("(min (%me  Int)  %me)", "min");
        ins.addOp("(min (AugmentedReal %me)  %me)", "min");
        ins.addOp("(min (AugmentedReal AugmentedReal) %me)", "min");
        ins.addOp("(min (AugmentedReal Nat)  %me)", "min");
        ins.addOp("(min (AugmentedReal Int)  %me)", "min");
        ins.addOp("(min (Nat  %me)  %me)", "min");
        ins.addOp("(min (Nat  AugmentedReal) %me)", "min");
        ins.addOp("(min (Nat  Nat)  %me)", "min");
        ins.addOp("(min (Nat  Int)  %me)", "min");
        ins.addOp("(min (Int  %me)  %me)", "min");
        ins.addOp("(min (Int  AugmentedReal) %me)", "min");
        ins.addOp("(min (Int  Nat)  %me)", "min");
        ins.addOp("(min (Int  Int)  %me)", "min");
        ins.addOp("(max (%me %me) %me)", "max");
        ins.addOp("(max (%me  AugmentedReal) %me)", "max");
        ins.addOp("(max (%me  Nat)  %me)", "max");
        ins.addOp("(max (%me  Int)  %me)", "max");
        ins.addOp("(max (AugmentedReal %me)  %me)", "max");
        ins.addOp("(max (AugmentedReal AugmentedReal) %me)", "max");
        ins.addOp("(max (AugmentedReal Nat)  %me)", "max");
        ins.addOp("(max (AugmentedReal Int)  %me)", "max");
        ins.addOp("(max (Nat  %me)  %me)", "max");
        ins.addOp("(max (Nat  AugmentedReal) %me)", "max");
        ins.addOp("(max (Nat  Nat)  %me)", "max");
        ins.addOp("(max (Nat  Int)  %me)", "max");
        ins.addOp("(max (Int  %me)  %me)", "max");
        ins.addOp("(max (Int  AugmentedReal) %me)", "max");
        ins.addOp("(max (Int  Nat)  %me)", "max");
        ins.addOp("(max (Int  Int)  %me)", "max");

        // Power admits only Int or Nat exponents: four base sorts (%me, AugmentedReal, Int, Nat)
        // times two exponent sorts give eight entries, none with a %me or AugmentedReal exponent.
        ins.addOp("(__**__ (%me Int) %me)", "power");
        ins.addOp("(__**__ (AugmentedReal Int) %me)", "power");
        ins.addOp("(__**__ (AugmentedReal Nat) %me)", "power");
        ins.addOp("(__**__ (Int Int) %me)", "power");
        ins.addOp("(__**__ (%me Nat) %me)", "power");
        ins.addOp("(__**__ (Nat Nat) %me)", "power");
        ins.addOp("(__**__ (Nat Int) %me)", "power");
        ins.addOp("(__**__ (Int Nat) %me)", "power");

        // Each comparison gets nine entries, one for every ordered pair from %me, Int and Nat, all
        // returning Bool; unlike the arithmetic operators, comparisons have no AugmentedReal
        // operand.
        ins.addOp("(__<__ (%me %me) Bool)", "lt");
        ins.addOp("(__<__ (%me Int) Bool)", "lt");
        ins.addOp("(__<__ (Int %me) Bool)", "lt");
        ins.addOp("(__<__ (%me Nat) Bool)", "lt");
        ins.addOp("(__<__ (Nat %me) Bool)", "lt");
        ins.addOp("(__<__ (Nat Nat) Bool)", "lt");
        ins.addOp("(__<__ (Nat Int) Bool)", "lt");
        ins.addOp("(__<__ (Int Nat) Bool)", "lt");
        ins.addOp("(__<__ (Int Int) Bool)", "lt");
        // lte, gt and gte mirror the lt list pair for pair, and adding a pair to one but not the
        // others makes those operators accept different operand sorts.
        ins.addOp("(__<=__ (%me %me) Bool)", "lte");
        ins.addOp("(__<=__ (%me Int) Bool)", "lte");
        ins.addOp("(__<=__ (Int %me) Bool)", "lte");
        ins.addOp("(__<=__ (%me Nat) Bool)", "lte");
        ins.addOp("(__<=__ (Nat %me) Bool)", "lte");
        ins.addOp("(__<=__ (Nat Nat) Bool)", "lte");
        ins.addOp("(__<=__ (Nat Int) Bool)", "lte");
        ins.addOp("(__<=__ (Int Nat) Bool)", "lte");
        ins.addOp("(__<=__ (Int Int) Bool)", "lte");
        ins.addOp("(__>__ (%me %me) Bool)", "gt");
        ins.addOp("(__>__ (%me Int) Bool)", "gt");
        ins.addOp("(__>__ (Int %me) Bool)", "gt");
        ins.addOp("(__>__ (%me Nat) Bool)", "gt");
        ins.addOp("(__>__ (Nat %me) Bool)", "gt");
        ins.addOp("(__>__ (Nat Nat) Bool)", "gt");
        ins.addOp("(__>__ (Nat Int) Bool)", "gt");
        ins.addOp("(__>__ (Int Nat) Bool)", "gt");
        ins.addOp("(__>__ (Int Int) Bool)", "gt");
        ins.addOp("(__>=__ (%me %me) Bool)", "gte");
        ins.addOp("(__>=__ (%me Int) Bool)", "gte");
        ins.addOp("(__>=__ (Int %me) Bool)", "gte");
        ins.addOp("(__>=__ (%me Nat) Bool)", "gte");
        ins.addOp("(__>=__ (Nat %me) Bool)", "gte");
        ins.addOp("(__>=__ (Nat Nat) Bool)", "gte");
        ins.addOp("(__>=__ (Nat Int) Bool)", "gte");
        ins.addOp("(__>=__ (Int Nat) Bool)", "gte");
        ins.addOp("(__>=__ (Int Int) Bool)", "gte");

    }

}
