/*
 * Holds a parsed automaton definition: its name, formals, optional where predicate, imported
 * vocabularies and a body that is a basic automaton or a composition. The parser fills it in
 * stages: the set overloads record the header, and def copies the header from an earlier node and
 * attaches the body. setScope gives every part one shared subscope of the root scope. makeAbstract
 * passes the header and state variables to whichever body is present and caches the resulting
 * automaton.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.automaton;
import com.pelvetor.tioa.notions.Scope;

/**	The class for automaton node in the AST produced by {@link parser}.
	The automaton node contains two subtrees: the
	formals and the body.  The body of an automaton is either a
	<em>basic</em> automaton ({@link basicAutomatonNode}) or a
	<em>composition</em> ({@link compositionNode}).
**/
public class automatonDefNode extends Node {

    private ltoken name;
    private formalNode[] formals;
    private termNode where;
    private vocabRefNode[] imports;
    private Node def;
	private variableNode statesVar, paramVar, primedStatesVar;
	/**
	 * Cache filled by the first successful makeAbstract call.
	 */
	private automaton theAutomaton;

	public ltoken name() { return name; }
	public int nFormals() { return formals.length; }
	public formalNode formal(int n) { return formals[n]; }
	public termNode where() { return where; }
	public int nImports() { return imports.length; }
	public vocabRefNode imports(int n) {return imports[n];}

	public boolean isComposite() { return def instanceof compositionNode; }
    /**
     * Throws InternalError when the body is a composition, so callers test isComposite first.
     */
    public basicAutomatonNode basicBody() {
		if (isComposite()) throw new InternalError("automatonDefNode.basicBody");
		return (basicAutomatonNode)def;
	}
	/**
	 * The reverse of basicBody: this succeeds only when def is a compositionNode.
	 */
	public compositionNode compositionBody() {
		if (isComposite()) return (compositionNode)def;
		throw new InternalError("automatonDefNode.compositionBody");
	}
	/**
	 * Throws InternalError while the field is still null, so a later phase must call the matching
	 * setter before this is read.
	 */
	public variableNode statesVar() { 
		if (statesVar == null) throw new InternalError("automatonDefNode.statesVar()");
		return statesVar;
	}
	public void statesVar(variableNode vn){statesVar = vn;}
	public variableNode paramVar() { 
		if (paramVar == null) throw new InternalError("automatonDefNode.paramVar()");
		return paramVar;
	}
	public void paramVar(variableNode vn){paramVar = vn;}
	public variableNode primedStatesVar() { 
		if (statesVar == null) throw new InternalError("automatonDefNode.primedStatesVar()");
		return primedStatesVar;
	}
	public void primedStatesVar(variableNode vn){primedStatesVar = vn;}

     public automaton makeAbstract() {
		// A node whose status is not OK produces null and caches nothing, so a call after the
		// status changes can still build the automaton.
		if (status() != Node.status.OK) return null;
		// Built only once, so repeated calls return the same automaton object.
		if (theAutomaton == null) theAutomaton = (isComposite() ?
					     compositionBody().makeAbstract(name.toString(),
									    formals,
									    where,
									    imports, statesVar, primedStatesVar)
					     : basicBody().makeAbstract(name.toString(),
									formals,
									where,
									imports, statesVar, primedStatesVar));
		return theAutomaton;
	}

    public void setScope()
	{
	// Each automaton gets its own subscope of the root, labelled with its name, which the name,
	// formals, where, imports and body all share.
	Scope s = Scope.root().makeSubscope(Scope.automaticOps, "automaton "+name);
	super.setScope(s);
	name.setScope(s);
	for (int n=0; n<formals.length; n++) formals[n].setScope(s);
	if (where != null) where.setScope(s);
	for (int n=0; n<imports.length; n++) imports[n].setScope(s);
	def.setScope(s);
	}

    /**
     * Empty arrays make nFormals and nImports return 0 instead of failing.
     */
    public automatonDefNode() { formals = new formalNode[0]; imports = new vocabRefNode[0]; }
    public automatonDefNode(ltoken name) { this.name = name; }
    public void set(ltoken first, ltoken name) { locs(first, name); this.name = name; }
    public void set(ltoken key, ltoken name, ListNode<formalNode> f, termNode w) 
		{locs(key, f); this.name = name; formals = f.toArray(new formalNode[f.size()]); where = w; }
    /**
     * Copies the header from d but resets imports to empty.
     */
    public void set(automatonDefNode d) { locs(d); name = d.name; formals=d.formals; where=d.where; imports = new vocabRefNode[0]; }
    public void set(automatonDefNode d, ltoken k, ListNode<vocabRefNode> t) 
	{ 
	locs(d, t);
	name = d.name; 
	formals=d.formals; 
	where=d.where;
	imports = new vocabRefNode[t.size()];
	// Each import is built from list element n and the symbol of keyword token k.
	for (int n=0; n<t.size(); n++) imports[n] = vocabRefNode.extract(t, n, k.sym);
	}
    /**
     * Copies the whole header, imports included, from d and attaches the body that isComposite
     * inspects.
     */
    public void def(automatonDefNode d, Node body)
		{locs(d, body); name=d.name; formals=d.formals;
		 where=d.where; imports=d.imports; def=body;}
}
