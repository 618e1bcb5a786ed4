package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

/**
 * A transition of an action. getId is the id of the action, getTransitionId that of the
 * transition itself.
 */
public interface Transition extends ILElement {
    /**
     * NDRFire prints getTransitionId, so that is the id a (fire ...) statement names when it is
     * read back.
     */
    String getTransitionId();
    void setActionId(String id);
    String getId();
    String getCaseName();
    Action getAction();
    Vector<Term> getActionActuals();
    Vector<FuncDecl> getFuncDecls();
    Vector<Variable> getChooseFormals();
    Term getWherePred();
    Term getPrecondition();
    Program getEffect();
    Term getSoThatPred();
    Vector<Variable> getLocals();
}
