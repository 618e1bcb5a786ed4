/*
 * Parse node for an if/elif/else statement, stored as parallel arrays of tests and then-clauses
 * plus one else clause. Every public set variant converts parser lists to arrays and funnels into
 * the private set, which fills an absent elif or else part with an empty array, so elseClause
 * always refers to a program node. setScope and putInSchedule walk every branch. makeAbstract maps
 * the tests and clauses in order into a conditional.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.conditional;
import com.pelvetor.tioa.automaton.program;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.term;

public class conditionalNode extends Node {
    private termNode[] tests;
    private programNode[] thenClauses;
    private programNode elseClause;

    public int nIfs() { return tests.length; }
    public termNode predicate(int n) { return tests[n]; }
    public programNode thenClause(int n) { return thenClauses[n]; }
    public programNode elseClause() { return elseClause; }

    public conditional makeAbstract() {
        return new conditional(Abstractify.map(tests, new term[tests.length]),
                Abstractify.map(thenClauses, new program[thenClauses.length]),
                elseClause.makeAbstract());
    }

    private void set(ltoken f,
            termNode p, statementNode[] prog1,
            elifNode[] elif,
            statementNode[] prog2, ltoken l) {
        locs(f, l);
        // Index 0 holds the if branch and index i+1 holds the i-th elif; for example, one elif
        // gives tests [p, elif[0].pre] and thenClauses [prog1, elif[0].prog], two entries each.
        tests = new termNode[1 + elif.length];
        tests[0] = p;
        thenClauses = new programNode[1 + elif.length];
        thenClauses[0] = new programNode(prog1);
        for (int i = 0; i < elif.length; i++) {
            tests[i+1] = elif[i].pre;
            thenClauses[i+1] = new programNode(elif[i].prog);
        }
        // With no else part, prog2 is an empty array, so elseClause is still non-null and the
        // methods above use it without a check.
        elseClause = new programNode(prog2);
    }

    public void set(ltoken f,
            termNode p, ListNode<statementNode> prog1,
            ListNode<elifNode> elif,
            ListNode<statementNode> prog2, ltoken l) {
        set(f, p,
                prog1.toArray(new statementNode[prog1.size()]),
                elif.toArray(new elifNode[elif.size()]),
                prog2.toArray(new statementNode[prog2.size()]), l);
    }

    public void set(ltoken f,
            termNode p, ListNode<statementNode> prog1,
            ListNode<elifNode> elif, ltoken l) {
        set(f, p,
                prog1.toArray(new statementNode[prog1.size()]),
                elif.toArray(new elifNode[elif.size()]),
                new statementNode[0], l);
    }

    /**
     * Form with an else part but no elif branches.
     */
    public void set3(ltoken f,
            termNode p, ListNode<statementNode> prog1,
            ListNode<statementNode> prog2, ltoken l) {
        set(f, p,
                prog1.toArray(new statementNode[prog1.size()]),
                new elifNode[0],
                prog2.toArray(new statementNode[prog2.size()]), l);
    }

    public void set(ltoken f, termNode p, ListNode<statementNode> prog1, ltoken l) {
        set(f, p,
                prog1.toArray(new statementNode[prog1.size()]),
                new elifNode[0],
                new statementNode[0], l);
    }

    public void setScope(Scope s) {
        super.setScope(s);
        for (int n = 0; n < tests.length; n++)
            tests[n].setScope(s);
        for (int n = 0; n < thenClauses.length; n++)
            thenClauses[n].setScope(s);
        elseClause.setScope(s);
    }

    /**
     * Forwards putInSchedule to every then-clause and to the else clause; the tests are not
     * involved.
     */
    void putInSchedule() {
        for(int n = 0; n < thenClauses.length; n++)
            thenClauses[n].putInSchedule();
        elseClause.putInSchedule();
    }
}
