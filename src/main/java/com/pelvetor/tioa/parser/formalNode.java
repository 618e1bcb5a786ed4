/*
 * A parse-tree node for one formal parameter that holds one of five payloads, chosen by theKind: a
 * constant term, an operator, a sort, a sort constructor or a variable. It is built either by
 * extract, which picks one identifier from a list whose shared info symbol decides between
 * variable and type, or by the public constructor followed by set, which makes it a constant.
 * makeAbstract turns the chosen payload into a formal and caches it, and setScope passes the scope
 * down to the payload. The accessors throw unless asked for the current kind.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.checker.predefined;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.util.Factorable;

import java_cup.runtime.Symbol;

public
class
formalNode
extends FactorNode
implements Abstractifiable<formal>, Factorable
{
private formal.kind	theKind;
private termNode	constant;
private operatorNode	op;
private sortNode	type;
private sortConstructorNode
			typeCon;
private variableNode	var;

private formal theFormal;
public formal makeAbstract()
	{
	// Once a formal is built, later calls return the same object.
	if  (theFormal != null) return theFormal;
	switch(theKind)
		{
	// When the payload's status is not OK, null is returned and nothing is cached, so a later call
	// tries again.
	case CONST:	if  (constant.status() == status.OK)
			return theFormal = new formal(constant.makeAbstract());
			else return null;
	case OP:	if  (op.status() == status.OK)
			return theFormal = new formal(op.makeAbstract());
			else return null;
	case TYPE:	if  (type.status() == status.OK)
			return theFormal = new formal(type.makeAbstract());
			else return null;
	case TYPECON:	if  (typeCon.status() == status.OK)
			return theFormal = new formal(typeCon.makeAbstract());
			else return null;
	case VAR:	if  (var.status() == status.OK)
			return theFormal = new formal(var.makeAbstract());
			else return null;
		}
	// Reached only for a kind that no case above handles.
	throw new InternalError("formalNode.makeAbstract");
	}

public formalNode() { super(); }

private sortNode sort;
public sortNode sort()
	{
	// The sort is returned as is when it is already set, or when no abstract formal can be built.
	// Variable and type formals get their sort in the private constructor. Constant formals get
	// theirs here, from the abstract constant, on first call.
	if  (sort != null || makeAbstract() == null) return sort;
	sort = new sortNode(makeAbstract().constant().sort(), scope());
	return sort;
	}

private formalNode(ltoken id, Symbol type)
	{
	super();
	locs(id, type);
	// The info symbol decides the kind: a sortNode makes a variable of that sort. A token with
	// symbol code 51 makes a type formal whose sort is the predefined type sort. Anything else is
	// rejected.
	if  (type instanceof sortNode)
		{
		theKind	= formal.kind.VAR;
		sort	= (sortNode) type;
		var	= new variableNode(id, sort);
		}
	else if (type instanceof ltoken
			&& type.sym == 51)
		{
		theKind	= formal.kind.TYPE;
		sort	= predefined.typeSort;
		this.type= new sortNode(id);
		}
	else throw new InternalError("formalNode private constructor: "
		+type);
	}

public void set(ltoken fm, termNode t)
	{
	locs(fm, t);
	theKind = formal.kind.CONST;
	constant = t;
	}

public formal.kind kind() { return theKind; }

public termNode constant()
	{
	if  (theKind != formal.kind.CONST)
		throw new InternalError("formalNode.const");
	return constant;
	}
public operatorNode op()
	{
	if  (theKind != formal.kind.OP)
		throw new InternalError("formalNode.op");
	return op;
	}
public sortNode type()
	{
	if  (theKind != formal.kind.TYPE)
		throw new InternalError("formalNode.type");
	return type;
	}
public sortConstructorNode typeCon()
	{
	if  (theKind != formal.kind.TYPECON)
		throw new InternalError("formalNode.typeCon");
	return typeCon;
	}
public variableNode var()
	{
	if  (theKind != formal.kind.VAR)
		throw new InternalError("formalNode.var");
	return var;
	}

private formalNode formal4actual;
public formalNode formal4actual() { return formal4actual; }

public void setFormal4actual(formalNode f)
	{
	// The partner formal may be set only once, so a second call throws even when it passes the
	// same node.
	if  (formal4actual != null)
		throw new InternalError("formalNode.setFormal4actual");
	formal4actual = f;
	}

public @Override void setScope(Scope s)
	{
	super.setScope(s);
	// Only constant, type and variable payloads receive the scope; the other kinds keep only this
	// node's own scope.
	switch(theKind)
		{
	case CONST:	constant.setScope(s);			break;
	case TYPE:	type.setScope(s);			break;
	case VAR:	var.setScope(s);			break;
	default:						break;
		}
	}

public static
formalNode
extract(
	ListNode<ltoken> l,
	int n
)
	{
	// n must index the list, so for a list of three identifiers n may be 0 to 2, and n = 3 throws.
	if  (n < 0 || l.size() <= n)
		throw new InternalError("formalNode.extract");
	return new formalNode(l.elementAt(n), l.info());
				// the 'info' is the sortNode or the type token.
	}
}
