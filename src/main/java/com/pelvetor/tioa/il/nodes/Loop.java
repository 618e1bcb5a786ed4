/*
 * Declares a loop statement with a variable, a condition term and a body program.
 */
package com.pelvetor.tioa.il.nodes;

public interface Loop extends Statement {
    Variable getVariable();
    Term getCondition();
    Program getBody();
}
