/*
 * Holds the function declarations and predicates of an evolve clause as arrays.
 */
package com.pelvetor.tioa.parser;

class evolveNode extends Node {
    funcDeclNode[] funcDecls;
    termNode[] predicates;

    public evolveNode() { }

    public evolveNode set (ltoken t, ListNode<funcDeclNode> decls, ListNode<termNode> predicates) {
        locs(t, predicates);
    // A null declaration list becomes an empty array; predicates must be non-null.
    this.funcDecls = decls == null ? new funcDeclNode[0] : decls.toArray(new funcDeclNode[decls.size()]);
        this.predicates = predicates.toArray (new termNode[predicates.size()]);
        return this;
    }
}
