package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

/**
 * The i-th predicate guards the i-th program; the else program may be null.
 */
public interface Conditional extends Statement {
    /**
     * getPreds and getProgs are parallel, so their sizes must match.
     */
    Vector<Term> getPreds();
    Vector<Program> getProgs();
    Program getElseProg();
}
