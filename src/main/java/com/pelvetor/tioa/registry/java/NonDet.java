/*
 * Registers non-deterministic choice operators with the given registry and declares no sort of its
 * own. install gets an Installer for this class name and registry from the ImplFactory instance.
 * It then adds one signature per accepted argument combination, each bound to a target name.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

/** Implements function symbols related to non-deterministic choice:
 * randomBool, randomNat, randomReal, randomInt
 */

public class NonDet implements Registrable {

    public static final String className = "NonDet";

    public void install(ConstrImplRegistry reg)
        throws RegistryException {

        Installer ins = ImplFactory.getInstance().newInstaller(className, reg);
 
        // randomBool takes no arguments, so it needs only one entry.
        ins.addOp("(randomBool () Bool)", "randomBool");
        ins.addOp("(randomNat (Nat Nat) Nat)", "randomNat");
        // randomReal accepts every ordered pair drawn from Real, Int and Nat, nine entries in all,
        // whereas randomNat accepts only Nat Nat.
        ins.addOp("(randomReal (Real Real) Real)", "randomReal");
        ins.addOp("(randomReal (Real Int) Real)", "randomReal");
        ins.addOp("(randomReal (Real Nat) Real)", "randomReal");
        ins.addOp("(randomReal (Int  Real) Real)", "randomReal");
        ins.addOp("(randomReal (Int  Int) Real)", "randomReal");
        ins.addOp("(randomReal (Int  Nat) Real)", "randomReal");
        ins.addOp("(randomReal (Nat  Real) Real)", "randomReal");
        ins.addOp("(randomReal (Nat  Int) Real)", "randomReal");
        ins.addOp("(randomReal (Nat  Nat) Real)", "randomReal");
        // randomInt covers the four pairs of Int and Nat; no Real bound is registered for it.
        ins.addOp("(randomInt (Int Int) Int)", "randomInt");
        ins.addOp("(randomInt (Int Nat) Int)", "randomInt");
        ins.addOp("(randomInt (Nat Int) Int)", "randomInt");
        ins.addOp("(randomInt (Nat Nat) Int)", "randomInt");
    }

}
