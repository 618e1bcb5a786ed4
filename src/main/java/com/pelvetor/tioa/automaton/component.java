/*
 * Represents one component: a named instance of a base automaton with its own formal variables,
 * actual parameters, where condition and sort mapping. The constructor stores these values,
 * replaces a null where with true and a null mapping with the identity, and caches the formal
 * sorts for building indexed state terms. initially() lazily builds and caches the component's
 * initial condition from expandedAutomaton, so that field must be non-null at the first call.
 * print and toSValue render the component declaration, abbreviating it when the component simply
 * mirrors its base automaton.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Context;
import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.opSym;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.quantifier;
import com.pelvetor.tioa.notions.signature;
import com.pelvetor.tioa.notions.simplify;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.substitution;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Enumeration;
import java.util.Vector;

/** This class is the abstraction of an automaton component */

public class component extends Unit implements SPrintable {
    private String name;	    // Name of this component
    protected variable[] formals;   // Formal parameters
    private sort[] formalSorts;	    // Sorts of formal parameters
    private factoring formalFactors; // Formal parameter factors
    private automaton baseAutomaton;// Automaton for this component
    private automaton resortedAutomaton; // Automaton after resorting
    private automaton expandedAutomaton; // Automaton after expansion
    private term[] actuals;	    // Actual parameters
    private term where;		    // Boolean condition on formals (if any)
    private term initially;	    // Initially condition, built on first use
    private resorting sortMap;	    // Sort bindings from base automaton
    private varMap expanMap;	    // Variable map for the expansion


    public String name() { return name; }
    public int nFormals() { return formals.length; }
    public variable formal(int i) { return formals[i]; }
    public automaton baseAutomaton() { return baseAutomaton; }
    public automaton resortedAutomaton() { return resortedAutomaton; }
    public automaton expandedAutomaton() { return expandedAutomaton; }
    public int nActuals() { return actuals.length; }
    public term actual(int n) { return actuals[n]; }
    public term where() { return where; }
    /**
     * Built on the first call and then cached, so later calls return the same term even when they
     * pass a different statesVar or context.
     */
    protected term initially(variable statesVar, Context x) {
	if (initially == null)
	    initially = makeInitially(statesVar, x);
	return initially;
    }
    public resorting sortMap() { return sortMap; }


    /** Constructor for class component */
    public component(variable parentState, String name, variable[] formals,
		    factoring formalFactors, automaton baseAutomaton,
		    term[] autActuals, term where, resorting sortMap) {
	this.name = name;
	this.formals = formals;
	// The sorts are kept for the signature of the bracket operator in makeAggregateTerm.
	this.formalSorts = new sort[formals.length];
	for (int i = 0; i < formals.length; i++)
	    formalSorts[i] = formals[i].sort();
	this.formalFactors = formalFactors;
	this.where = where == null ? booleans.trueTerm : where;
	this.baseAutomaton = baseAutomaton;
	this.actuals = autActuals;
	// A null mapping becomes the identity resorting, so sortMap() never returns null.
	this.sortMap = sortMap == null ? (resorting) resorting.theIdentity() : sortMap;

    }  

 /**
  * Builds the term naming this component's state inside the parent state. With no formals it is
  * statesVar itself; with formals f1 and f2 it is statesVar[f1, f2], built from a bracket operator
  * whose result sort is statesVar.sort().subsort(2) and whose argument sorts are the cached formal
  * sorts.
  */
 private term makeAggregateTerm(variable statesVar)
	{
	 if (nFormals() == 0)
	    return new term(statesVar);
	 term[] args = new term[nFormals()+1];
	 args[0] = new term(statesVar);
	 for (int i = 0; i < nFormals(); i++)
	    args[i+1] = new term(formals[i]);
	 opSym op = opSym.bracketOp(true, nFormals(), false);
	 signature sig = new signature(statesVar.sort().subsort(nFormals()), formalSorts);
	 return new term(new operator(op, sig), args);
	}



 /** Creates initially axioms for a component */
 private term makeInitially(variable statesVar, Context x) {
	boolean nondet = false;
	automaton aut = expandedAutomaton;
	term initially = new term(aut.initially());
	term[] eqArgs = new term[2];
	// "existentials" records the choose variables of non-deterministic
	// initial values; they are existentially quantified below.
	Vector<variable> existentials = new Vector<variable>(); 

	// For each state variable with an initial value, the condition gains selector(aggregate) =
	// value. A choose value uses its choose variable as the value, adds its where predicate, and
	// records the variable for existential quantification. An initial value that is neither a term
	// nor a choose with a where adds nothing.
	for (int i = 0; i < aut.nStateVariables(); i++) {
	    stateVariable stateVar = aut.stateVariable(i);
		// Add value conditions
	    if (stateVar.initialValue() != null) {
			operator eqOp = operator.eqOp(stateVar.variable().sort());
			term[] varArgs = {makeAggregateTerm(statesVar)};
			term varTerm = new term(stateVar.selector(), varArgs);
			eqArgs[0] = varTerm;
			if (stateVar.initialValue().isTerm()) {
				eqArgs[1] = stateVar.initialValue().term();
			} else if (stateVar.initialValue().where() != null) {
				eqArgs[1] = new term(stateVar.initialValue().chooseVar());
				existentials.addElement(stateVar.initialValue().chooseVar());
				initially = booleans.conjoin(initially,
								 stateVar.initialValue().where());
			} else
				continue;
			initially = booleans.conjoin(initially, new term(eqOp, eqArgs));
	    }
	}

	// Each choose variable wraps the whole conjunction in its own existential, so the last
	// variable recorded becomes the outermost quantifier.
	Enumeration<variable> elements = existentials.elements();
	while (elements.hasMoreElements()) {
	    initially = new term(
				    new quantifier(quantifier.EXISTS, elements.nextElement()),
				    initially
				);
	}
	// The condition is required only when the component's where condition holds.
	initially = booleans.imply(where, initially);

	// A component with no formals needs no defined predicate and no universal quantification.
	if (nFormals() == 0)
	    return initially;

	// The formals' where term holds exactly when the component
	// state for those formals is "defined".
	sort[] dom = new sort[nFormals()+1];
	term[] defArgs = new term[nFormals()+1];
	dom[0] = statesVar.sort();
	defArgs[0] = new term(statesVar);
	for (int i = 0; i < nFormals(); i++) {
	    dom[i+1] = formal(i).sort();
	    defArgs[i+1] = new term(formal(i));
	}
	// Adds where ⇔ defined(statesVar, formals), where defined is a boolean operator over the
	// states sort followed by the formal sorts.
	operator defOp = new operator(new opSym(1, "defined"),
				      new signature(sort.boolSort, dom));
	term[] implArgs = { where, new term(defOp, defArgs) };
	initially = booleans.conjoin(initially, new term(booleans.iffOp, implArgs));

	// Quantify universally over the formals, after renaming them to
	// fresh variables.
	substitution subst = new substitution();
	// Each fresh variable keeps the formal's id and sort, and the substitution replaces each
	// formal with its fresh variable.
	variable[] qVars = new variable[formals.length];
	for (int i = 0; i < formals.length; i++) {
	    qVars[i] = new variable(formals[i].id(),
				    formals[i].sort(),
				    15);
	    subst.add(formals[i], qVars[i]);
	}
	// The substitution is applied before the quantifiers are added, so each ∀ binds the renamed
	// variable. For formals [i, j] the result is ∀j' ∀i' …, with the last formal outermost.
	initially = subst.map(initially);
	for (int i = 0; i < qVars.length; i++) {
	    initially = new term(
				    new quantifier(quantifier.ALL, qVars[i]),
				    initially);
	}

	// Also try to simplify the initially condition
	return simplify.iterate(initially, x);
    }

    public prettyprinter print(prettyprinter pp)
	{
	pp.fill().print(name);
	if (formals.length > 0) 
	    pp.blank(0).fill(1).put("[").list(formals, ",").put("]").end();
	// The abbreviated form omits ": base(actuals)" when the component name equals the base
	// automaton's name and each actual is exactly the matching formal variable.
	boolean abbr = true;
	// Is the name the same as the base automaton's?
	abbr &= name.equals(baseAutomaton.name());
	// Are the actuals exactly the formal variables?
	abbr &= formals.length == actuals.length;
	for (int i = 0; abbr && (i < formals.length); i++)
	    if (actuals[i].kind() != 2 ||
		!formals[i].equals(actuals[i].var()))
		abbr = false;
	if (!abbr) {
	    pp.put(" ")
		.print(":")
		.blank();
	    pp.fill().print(baseAutomaton.name());
	    if (actuals.length > 0)
		pp.blank(0).fill(1).put("(").list(actuals, ",").put(")").end();
	    pp.end();
	}
	if (!(where.isTrue()))
		pp.blank().fill(1).print("where").blank().print(where()).end();
	return pp.end();
	
    }
    
    public iprinter print(iprinter ip) {
	return toSValue().print(ip);
    }

    /**
     * The result has the shape (name (formals …)? baseName? (actuals … where)). The where term is
     * always the last entry of the actuals list, even when it is the true term.
     */
    public SValue toSValue() {
	SList list = SExp.makeSList(SExp.makeSValue(name()));
	 SList formalsList = SExp.makeSList(SExp.makeSValue("formals"));
	for (int i = 0; i < nFormals(); i++) {
	    formalsList.add(formals[i].toSValue());
	}
	// The list always holds its "formals" head, so a size above 1 means at least one formal was
	// added.
	if (formalsList.size() > 1)
	    list.add(formalsList);
	if (!name.equals(baseAutomaton.name())) 
	    list.add(SExp.makeSValue(baseAutomaton.name()));
	SList actualsList = SExp.makeSList(SExp.makeSValue("actuals"));
	for (int i = 0; i < nActuals(); i++) {
		actualsList.add(actuals[i].toSValue());
	}
	actualsList.add(where.toSValue());
	list.add(actualsList);
	return list;
    }
}
