/*
 * Pairs an action with the actuals and where term that an action set gives it.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

public interface ActualAction extends ILElement {
    Action getAction();
    Vector<Term> getActuals();
    Term getWhere();
}
