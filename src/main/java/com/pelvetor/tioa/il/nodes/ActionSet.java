package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

/**
 * A set of actions with their actuals and where clauses; getActions holds ActualAction elements.
 */
public interface ActionSet extends ILElement {
    void addAction(Action action, Vector<Term> actuals, Term where);
    void setForClause(ForClause forClause);
    /**
     * Raw Vector, so callers cast each element to ActualAction.
     */
    Vector getActions();
    ForClause getForClause();
}
