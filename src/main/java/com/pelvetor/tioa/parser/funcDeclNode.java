/*
 * A parse-tree node for a function declaration: a name token, formal variables and a defining
 * term. set stores them and treats a null formal list as zero formals. setScope opens a
 * variables-only subscope, so the formals and the body resolve there. setOperator must be called
 * once before makeAbstract, which builds the funcDecl from the operator, the abstract formals and
 * the body, then caches it.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.funcDecl;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;

public
class
funcDeclNode
extends Node
implements Abstractifiable<funcDecl>
{
private ltoken			name;
private variableNode[]		formals;
private termNode		def;
		
public ltoken name() { return name; }
public int nFormals() { return formals.length; }
public variableNode formal(int i) { return formals[i]; }
public termNode def() { return def; }
public void set(ltoken nm, FactoredListNode<variableNode, ltoken> fml,
			termNode df)
	{
	locs(nm, df);
	name = nm;
		formals = fml == null
			? new variableNode[0]
			: fml.toArray(new variableNode[fml.size()]);
	def = df;
	}

public
@Override
boolean
equals(
	Object obj
)
	{
	// Equality is object identity; two declarations with the same text are not equal.
	if  (!(obj instanceof funcDeclNode)) return false;
	return equals((funcDeclNode) obj);
	}

public boolean equals(funcDeclNode f)
	{
	if  (f == this) return true;
	return false;
	}

private operator theOp;
private funcDecl theFuncDecl;
public funcDecl makeAbstract()
	{
	// Calling this before setOperator is an error.
	if  (theOp == null)
		throw new InternalError("funcDeclNode.makeAbstract()");
	if  (theFuncDecl != null) return theFuncDecl;
	return theFuncDecl = new funcDecl(
		  theOp
		, Abstractify.map(formals, new variable[formals.length])
		, new factoring(formals)
		, def.makeAbstract()
		);
	}

public
@Override
void
setScope(
	Scope s
)
	{
	// A new subscope is made on each call, named after the declaration for identification.
	s = s.makeSubscope(Scope.varsOnly
					, "funcDecl " + name());
	super.setScope(s);
	name.setScope(s);
	for (int n = 0; n < formals.length; n++) formals[n].setScope(s);
	def.setScope(s);
	}

public void setOperator(operator op)
	{
	if  (theOp != null)
		throw new InternalError("funcDeclNode.setOperator");
	theOp = op;
	}
}
