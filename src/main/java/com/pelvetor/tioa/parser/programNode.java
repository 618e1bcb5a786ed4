/*
 * Holds a statement sequence. It hands its scope to every statement and maps the statements in
 * order into an abstract program. putInSchedule reaches into the nested node chosen by each
 * statement's kind.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.program;
import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.notions.Scope;

/**
 * A sequence of statements.
 */
public class programNode extends Node implements Abstractifiable<program> {
    private statementNode[] stmts;

    public int nStatements() { return stmts.length; }
    public statementNode statement(int n) { return stmts[n]; }

    public programNode(statementNode[] s) {
	stmts = s;
	// An empty program keeps the default empty location, since there is no first or last statement
	// to span.
	if (s.length > 0) locs(s[0], s[s.length-1]);
    }

    public program makeAbstract() {
	return new program(Abstractify.map(stmts, new statement[stmts.length]));
    }

    public void setScope(Scope s) {
	super.setScope(s);
	for (int i = 0; i < stmts.length; i++)
	    stmts[i].setScope(s);
    }

    /**
     * Marks the assignments, loops, conditionals and while statements as part of a schedule.
     */
    void putInSchedule() {
	for (int i = 0; i < stmts.length; i++) {
	    // Kinds 1, 2, 3 and 5 are the assignment, loop, conditional and while cases, matching the
	    // accessors called. Every other kind is skipped.
	    switch (stmts[i].kind()) {
	    case 1: stmts[i].assign().putInSchedule(); break;
	    case 2: stmts[i].loop().putInSchedule(); break;
	    case 3: stmts[i].cond().putInSchedule(); break;
	    case 5: stmts[i].dwhile().putInSchedule(); break;
	    default: break;
	    }
	}
    }
}
