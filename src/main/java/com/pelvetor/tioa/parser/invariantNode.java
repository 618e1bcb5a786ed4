/*
 * A parse-tree node for an invariant: a name token and a list of predicate terms. The
 * four-argument set also records a separate invariant name, and the three-argument one leaves it
 * empty. makeAbstract converts each predicate in order.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.invariant;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.term;

public
class
invariantNode
extends Node	{

private ltoken 			name;
public ltoken name()		{ return name; }

					// May be empty if unavailable...
private String			invName = "";
private termNode[]		pred;	// the predicates involved

public int nPredicates()	{ return pred.length; }
public termNode predicate(int n){ return pred[n]; }

public void set(ltoken i, ltoken nm, ListNode<termNode> p)
	{
	locs(i, p);
	name = nm;
	pred = p.toArray(new termNode[p.size()]);
	}
public void set(ltoken i, ltoken invnm, ltoken nm, ListNode<termNode> p)
	{
	locs(i, p);
	invName = invnm.toString();
	name = nm;
	pred = p.toArray(new termNode[p.size()]);
	}

public @Override void setScope(Scope s)
	{
	super.setScope(s);
	name.setScope(s);
	for (int n = 0; n < pred.length; n++) pred[n].setScope(s);
	}

public invariant makeAbstract()
	{
	term[] invs = new term[nPredicates()];
	for(int i = 0; i < nPredicates(); i++)
		invs[i] = predicate(i).makeAbstract();
	// invName is still the empty string when the three-argument set was used.
	return new invariant(this.invName, invs, name().toString());
	}
}
