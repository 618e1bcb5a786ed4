/*
 * Holds one elif branch, its test pre and its statements prog, which conditionalNode reads
 * directly from the public fields.
 */
package com.pelvetor.tioa.parser;

class elifNode extends Node {
    public termNode pre;
    public statementNode[] prog;

    /**
     * Leaves both fields null until set is called.
     */
    public elifNode() { }

    public elifNode(ltoken keyword, termNode p, ListNode<statementNode> pg) {
        locs(keyword, pg);
        pre = p;
        prog = pg.toArray(new statementNode[pg.size()]);
    }

    public void set(ltoken keyword, termNode p, ListNode<statementNode> pg) {
        locs(keyword, pg);
        pre = p;
        prog = pg.toArray(new statementNode[pg.size()]);
    }
}
