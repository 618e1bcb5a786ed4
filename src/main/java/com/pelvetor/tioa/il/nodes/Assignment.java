/*
 * A statement pairing a left-hand term with the Value assigned to it.
 */
package com.pelvetor.tioa.il.nodes;


public interface Assignment extends Statement {
    Term getLValue();
    Value getValue();
}
