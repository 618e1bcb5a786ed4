/*
 * Declares a proof entry pairing a transition, formal variable references and a program.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

public interface ProofTransEntry extends ILElement {
    Transition getTrans();
    Vector<VarRefTerm> getFormals();
    Program getProg();
}
