/*
 * Represents an if/elseif/else statement as parallel arrays of boolean tests and then-programs,
 * plus an optional else program, under statement kind 3, the code composer's checkProgram casts
 * on. The constructor rejects malformed branch lists, non-boolean tests and name collisions among
 * free variables. freeVars and occurs walk every branch, and print and toSValue render the
 * statement as text and as an S-expression.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;
import java.util.Iterator;

public class conditional extends statement implements SPrintable {
    
    /**
     * tests[i] guards thenClauses[i]. The constructor requires both arrays to be non-empty and of
     * equal length.
     */
    private term[] tests;
    private program[] thenClauses;
    /**
     * May be null; a null or empty else is not printed.
     */
    private program elseClause;
    
    public int nIfs() {return tests.length;}
    public term predicate(int n) {return tests[n];}
    public program thenClause(int n) {return thenClauses[n];}
    public program elseClause() {return elseClause;}
    
    /**
     * The fields are assigned before the checks because the name check below calls freeVars(),
     * which reads them. The arrays are stored without copying.
     */
    public conditional(term[] tests, program[] thenClauses, program elseClause) {
	super(3);
	this.tests = tests;
	this.thenClauses = thenClauses;
	this.elseClause = elseClause;
	// At least one test is required, with exactly one then-clause per test.
	if (tests.length == 0 || tests.length != thenClauses.length)
	    throw new InternalError("conditional.conditional");
	for (int i = 0; i < tests.length; i++)
	    if (! tests[i].sort().equals(sort.boolSort))
		throw new InternalError("conditional.conditional");
	// distinct free variables must have distinct external names
	HashSet<String> externalReps = new HashSet<String>();
	// Two different variables whose toString is the same, such as two that both print as x, make
	// the conditional ambiguous when printed, so the constructor throws InternalError.
	Iterator<variable> i = freeVars().iterator();
	while (i.hasNext()) {
	    variable v = (variable)i.next();
	    String rep = v.toString();
	    if (externalReps.contains(rep))
		throw new InternalError("Distinct variables "  + rep + " in\n " + this + " aka\n " + toSValue());
	    else
		externalReps.add(rep);
	}
    }
    
    /**
     * Builds a new set on each call, the union over tests, then-clauses and the else clause.
     */
    public HashSet<variable> freeVars() {
	HashSet<variable> freeVars = new HashSet<variable>();
	for (int i = 0; i < tests.length; i++) {
	    freeVars.addAll(tests[i].freeVars());
	    freeVars.addAll(thenClauses[i].freeVars());
	}
	if (elseClause != null)
	    freeVars.addAll(elseClause.freeVars());
	return freeVars;
    }
    
    /**
     * True when t is a subterm of any test or occurs in any branch program, with tests and
     * then-clauses checked in order before the else clause.
     */
    public boolean occurs(term t) {
	for (int i = 0; i < tests.length; i++) 
	    if (tests[i].isSubterm(t) || 
		thenClauses[i].occurs(t))
		return true;
	return  (elseClause == null) ? false 
	    : elseClause.occurs(t);
    }
    
    public prettyprinter print(prettyprinter pp) {
	pp.align(0);
	String key = "if";
	for (int i = 0; i < tests.length; i++) {
	    pp.align(0).align(3);
	    pp
	    .fill(key.length() + 1)
	    .put(key)
	    .put(" ")
	    .print(tests[i])
	    .blank()
	    .put("then").end();
	    pp
	    .blank()
	    .print(thenClauses[i])
	    .end()
	    .end()
	    .blank();
	    key = "elseif";
	}
	if (elseClause() != null && elseClause().nStatements() > 0) { 
	    pp
	    .align(0).align(3)
	    .put("else")
	    .blank()
	    .print(elseClause)
	    .end().end()
	    .blank();
	}
	return pp
	.put("fi")
	.end();
    }
    
    public iprinter print(iprinter ip) {return this.toSValue().print(ip);}

    /**
     * Produces (if ((t1 p1) (t2 p2) ...) else). An empty else becomes an empty list, while a null
     * else adds nothing, so this output keeps the distinction that print drops.
     */
    public SValue toSValue() {
	SList list = SExp.makeSList(SExp.makeSValue("if"));
	SList branches = new SList();
	for (int i = 0; i < tests.length; i++) {
	    SList branch = new SList();
	    branch.add(tests[i].toSValue());
	    branch.add(thenClauses[i].toSValue());
	    branches.add(branch);
	}
	list.add(branches);
	if (elseClause != null) {  
	    if (elseClause.nStatements() > 0)
		list.add(elseClause.toSValue());
	    else list.add(new SList());
	}
	return list;
    }
}
