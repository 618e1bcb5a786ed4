package com.pelvetor.tioa.il;

import com.pelvetor.tioa.il.nodes.Term;

import java.util.Vector;

/**
 * What parseCompositeAut records of a component for the schedule parsed after it: the formals,
 * the name of the base automaton, the actuals and the where term.
 */
public class TempComponent {
	private Vector<Term> formals;
	private String baseName;
	private Vector<Term> actuals;
	private Term where;

	/**
	 * Keeps the references passed in rather than copies, so later changes to these vectors by the
	 * caller show through the getters.
	 */
	public TempComponent(Vector<Term> formals, String baseName, Vector<Term> actuals, Term where) {
		this.formals = formals;
		this.baseName = baseName;
		this.actuals = actuals;
		this.where = where;
	}

	public Vector<Term> getFormals() { return formals; }
	public String getBaseName() { return baseName; }
	public Vector<Term> getActuals() { return actuals; }
	public Term getWhere() { return where; }
}
