/*
 * Represents a choose construct: a chosen variable, an optional where predicate and an optional
 * deterministic choice node. setScope puts all three in a new variables-only "choose" subscope, so
 * the chosen variable is local to the construct.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;

/** A node to represent a possibly non-deterministic choice.
**/
public class chooseNode extends Node {
	private variableNode var;
	public variableNode var() { return var; }
	public void setVar(variableNode var) { this.var = var; }
	private static int dvar = 0;	
	private termNode where;
	private detChoiceNode ndr;
	public termNode where() { return where; }
	public detChoiceNode ndr() { return ndr; }

	public void set(ltoken keyword, variableNode v, termNode pred)
		{locs(keyword,pred); var = v; where = pred;}
	public void set(ltoken keyword, variableNode v)
		{locs(keyword,v); var = v;}
	public void set(ltoken keyword, variableNode v, termNode pred, detChoiceNode det)
		{locs(keyword,det); var = v; where = pred; ndr = det;}
	public void set(ltoken keyword, variableNode v, detChoiceNode det)
		{locs(keyword,det); var = v; where = null; ndr = det;}
	public void set(ltoken keyword, detChoiceNode det)
		{locs(keyword,det); ndr = det; var = new variableNode(new ltoken("@dummy"+(dvar++),scope())); where = null;}
	public void set(ltoken keyword) {locs(keyword); var = null; where = null;}

	@Override
	public void setScope(Scope s) {
		s = s.makeSubscope(Scope.varsOnly, "choose");
		super.setScope(s);
		if (var != null) var.setScope(s);
		if (where != null) where.setScope(s);
		if (ndr != null) ndr.setScope(s);
	}
}
