/*
 * Declares a program as a vector of statements, such as loops.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

public interface Program extends ILElement {
    Vector<Statement> getStatements();
}
