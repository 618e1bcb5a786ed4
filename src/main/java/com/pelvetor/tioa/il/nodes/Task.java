/*
 * Pairs an action set with a for clause as one IL element.
 */
package com.pelvetor.tioa.il.nodes;


public interface Task extends ILElement {
    ActionSet getActions();
    ForClause getForClause();
}
