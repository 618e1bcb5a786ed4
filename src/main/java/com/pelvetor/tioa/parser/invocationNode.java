/*
 * A parse-tree node for an action invocation: its kind, its name token, its actual terms, and an
 * optional case name and component name. The set overloads build on one another. The base one
 * takes the kind from the type token's symbol and starts with no actuals. Later overloads add
 * actuals or a case name and widen the source location to the last token. none records an empty
 * invocation, and copy takes another node's fields.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.action;

public
class
invocationNode
extends Node 	{

protected transitionNode	theTransition;

protected action.kinds		kind;
public action.kinds kind() 	{ return kind; }

protected ltoken		name;
public ltoken name() 		{ return name; }
	// null if set by none()...
	
protected termNode[]		actuals;
public int nActuals()		{ return actuals.length; }
public termNode actual(int i)	{ return actuals[i]; }
protected ltoken		caseName;
public ltoken caseName() 	{ return caseName; }
protected ltoken		compName = null;
public ltoken compName() 	{ return compName; }
protected void
none(
	ltoken f
)
	{
	// none leaves the kind and the case name as they were.
	name = null;
	actuals = new termNode[0];
	locs(f);
	}
protected void
set(
	ltoken f,
	ltoken t,
	ltoken n
)
	{
	kind		= actionNode.sym2kind(t.sym);
	name		= n;
	actuals		= new termNode[0];
	locs(f, n);
	}
protected void
set( ltoken f, ltoken t, ltoken n, ListNode<termNode> l)
	{
	set(f, t, n);
	actuals = l.toArray(new termNode[l.size()]);
	locs(f, l);
	}
protected void
set( ltoken f, ltoken t, ltoken n, ltoken c)
	{
	set(f, t, n);
	caseName = c;
	locs(f, c);
	}
protected void
set( ltoken f, ltoken t, ltoken n, ListNode<termNode> l, ltoken c)
	{
	set(f, t, n, l);
	caseName = c;
	locs(f, c);
	}

public
invocationNode
copy(
	invocationNode i
)
	{
	locs(i);
	kind = i.kind;
	name = i.name;
	// The actuals array is assigned, not cloned, so both nodes share it.
	actuals = i.actuals;
	caseName = i.caseName;
	compName = i.compName;
	return this;
	}

public void setTransition(transitionNode n)
	{
	theTransition = n;
	}
}
