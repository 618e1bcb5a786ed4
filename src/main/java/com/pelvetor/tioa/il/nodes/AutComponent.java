package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

/**
 * A component of a composite automaton: the automaton, its formals and actuals, the where term
 * and the component name; withForms and withActs are the formals and actuals of a with block.
 */
public class AutComponent {
    protected Automaton aut;
    protected Vector<Term> formals;
    protected Vector<Term> actuals;
    protected Term compWhere;
    protected String compName;
    protected Vector withForms;
    protected Vector withActs;

    public AutComponent(Automaton aut, Vector<Term> formals, Vector<Term> actuals, Term compWhere,
                        String compName) {
        // Without a with block both with vectors are null, so callers of getWithForms and
        // getWithActs must allow for null.
        this(aut, formals, actuals, compWhere, compName, null, null);
    }

    /**
     * All arguments are stored as passed, with no copying and no null checks. Formals is kept but
     * has no getter here.
     */
    public AutComponent(Automaton aut, Vector<Term> formals, Vector<Term> actuals, Term compWhere,
                        String compName, Vector withForms, Vector withActs) {
        this.aut = aut;
        this.formals = formals;
        this.actuals = actuals;
        this.compWhere = compWhere;
        this.compName = compName;
        this.withForms = withForms;
        this.withActs = withActs;
    }

    public Automaton getAutomaton() { return aut; }
    public Vector<Term> getActuals() { return actuals; }
    public Term getCompWhere() { return compWhere; }
    public String compName() { return compName; }
    public Vector getWithForms() { return withForms; }
    public Vector getWithActs() { return withActs; }
}
