package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Context;
import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.simplify;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;

/**
 * Action of an automaton: a name, a kind, formal parameters, a
 * where-clause and the transitions performed for the action.
 */
public class action extends Unit implements SPrintable {

    /** Name of the action. */
    private String name;

    /** The index of the action. */
    private int actionIndex;

    /** The kind of this action. */
    private kinds kind;

    /** Formal parameters of the action. */
    protected formal[] formals;

    /** The factorization of the formals. */
    private factoring formalFactors;

    /** The where-clause of the action. */
    private term where;

    /** Transitions of this action. */
    protected transition[] transitions;

    /** Points to a desugared version of the action, if it exists.  Can
     * only point to a version whose formals exactly equal the parameter of
     * this action. */
    private action desugaredAction;

    /** the name of the action as written in the specification */
    public String name() { return name; }

    /** internal index for the action */
    public int index() { return actionIndex; }

    /** kind of action */
    public kinds kind() { return kind; }

    /** kind of action, as a string */
    public String kindAsString() { return kind2String(kind); }

    public String kindAsILString() { return kind2ILString(kind); }

    /** kind of action, as a string */
    public String kindAsSortName() { return kind2SortName(kind); }

    /** number of formal parameters */
    public int nFormals() { return formals.length; }

    /** formal parameter */
    public formal formal(final int n) { return formals[n]; }

    /** Returns the factorization of the formals. */
    public factoring formalFactors() { return formalFactors; }

    /**
     * Returns the boolean term which must be satisfied by the formal
     * parameters for this action to execute from its stating state.
     */
    public term where() { return where; }

    /** number of transitions */
    public int nTransitions() { return transitions.length; }

    /** transition of this action */
    public transition transition(final int n) { return transitions[n]; }

    /**
     * True only for an action made by desugar, which points to itself. An original action's
     * pointer is null or refers to a different object.
     */
    public boolean desugared() {
        if (this == desugaredAction) {
            return true;
        }
        return false;
    }

    /** kind of action */
    public enum kinds {
        INPUT,
        OUTPUT,
        INTERNAL
    }

    /**
     * Constructs an action with an empty array of transitions.
     * {@link #where} will be set to "true" if and only if the
     * parameter where is null.
     * @param index
     *        The index of this action.
     * @param name
     *        The name of the action
     * @param kind
     *        The kind of action.
     * @param formals
     *        The formal parameters of the action.
     * @param formalFactors
     *        The factorization of the formals.
     * @param where
     *        The where-clause of the action (may be null).
     */
    public action(final int index, final String name, final kinds kind,
            final formal[] formals, final factoring formalFactors, final term where) {
        this.actionIndex = index;
        this.name = name;
        this.kind = kind;
        this.formals = formals;
        this.formalFactors = formalFactors;
        // A null where-clause becomes true, so where() never returns null, and print and toSValue
        // omit a clause that is true.
        this.where = where == null ? booleans.trueTerm : where;
        // nTransitions() is 0 until setTransitions is called.
        this.transitions = new transition[0];
        this.desugaredAction = null;
    }

    /**
     * Produces an action structurally identical to this one, but with
     * newly chosen formals.
     *
     * @param   aut
     *          The automaton within which this is the action.
     * @param x     we use this context to simplify the where-clause
     */
    public action desugar(final automaton aut, final Context x) {
        // Cached: later calls return the same object even when aut or x differ.
        if (desugaredAction != null) { return desugaredAction; }
        if (aut == null) { throw new InternalError("action.desugar(automaton,Context)"); }

        // Desugar the parameters
        formal[] dFormals = new formal[nFormals()];

        for (int i = 0; i < dFormals.length; ++i) {
            variable v;
            switch (formal(i).kind()) {
            // A variable formal is renamed if its name equals a state variable's, keeping it
            // distinct from that state variable when the transitions are rewritten.
            case VAR:
                v = formal(i).var();
                for (int j = 0; j < aut.nStateVariables(); j++) {
                    if (aut.stateVariable(j).toString().equals(
                                formal(i).toString())) {
                        v = v.makeDifferentExternal();
                    }
                }
                break;
            // A constant parameter gets a fresh variable named by the first letter of its sort,
            // e.g. "I" for Int; the other desugar ties it to the constant through the
            // where-clause.
            case CONST:
                v = new variable("" + formal(i).sort().toString().substring(0, 1),
                        formal(i).sort(), 2);
                v = v.makeDifferentExternal();
                break;
            default:
                throw new InternalError("action.desugar(automaton, Context)");
            }
            dFormals[i] = new formal(v);
        }
        return desugar(aut, dFormals, x);
    }

    public action desugar(final automaton aut,
                          final formal[] newFormals,
                          final Context x) {
        // One new formal is required for each existing formal.
        if (newFormals == null || newFormals.length != nFormals()) {
            throw new InternalError("action.desugar(automaton, formal[], Context)");
        }
        // The cache hits only for the identical array; any other array builds a new action that
        // replaces the cached one.
        if (desugaredAction != null && newFormals == desugaredAction.formals) {
            return desugaredAction;
        }

        term dWhere = this.where;

        // Find substitution mapping the old formals to the new formals
        varMap desugMap = new varMap();

        for (int i = 0; i < newFormals.length; i++) {
            if (newFormals[i].kind() != formal.kind.VAR) {
                throw new InternalError("action.desugar(automaton, formal[], Context)");
            }
            switch (formal(i).kind()) {
            case VAR:
                desugMap.add(formal(i).var(), newFormals[i].var());
                break;
            case CONST:
                term[] args = {new term(newFormals[i].var()), formal(i).constant()};
                term t = new term(operator.eqOp(newFormals[i].var().sort()), args);
                dWhere = booleans.conjoin(t, dWhere);
                break;
            default: throw new InternalError("action.desugar(automaton, formal[], Context)");
            }
        }
        // Variable formals are renamed first; the result is then simplified under x.
        dWhere = simplify.iterate(desugMap.map(dWhere), x);
        factoring factors = new factoring();
        // Must be assigned before desugarTransitions, which hands desugaredAction to each
        // transition.
        desugaredAction = new action(actionIndex, name, kind, newFormals, factors, dWhere);
        // The self-pointer marks the action as desugared and makes desugar on it return itself.
        desugaredAction.desugaredAction = desugaredAction;

        // A copy, so assuming the where-clause while desugaring transitions leaves the caller's
        // context unchanged.
        Context x1 = x.copy();
        x1.assertTrue(dWhere);
        desugaredAction.setTransitions(desugarTransitions(aut, x1));
        return desugaredAction;
    }

    private transition[] desugarTransitions(final automaton aut, final Context x) {
        // Automaton formals, state variables and primed state variables are the names every
        // transition's map must avoid.
        HashSet<variable> avoidVars = new HashSet<variable>();

        term[] selectTerms = new term[aut.nStateVariables()];
        term[] primedSelectTerms = new term[aut.nStateVariables()];
        term[] args = {new term(aut.statesVar())};
        term[] pArgs = {new term(aut.primedStatesVar())};

        for (int i = 0; i < aut.nFormals(); i++) {
            if (aut.formal(i).kind() == formal.kind.VAR) {
                avoidVars.add(aut.formal(i).var());
            }
        }
        for (int i = 0; i < aut.nStateVariables(); i++) {
            avoidVars.add(aut.stateVariable(i).variable());
            avoidVars.add(aut.primedStateVariable(i));
            // State variable v maps to its selector applied to the states variable, and primed v
            // to the selector applied to the primed states variable.
            selectTerms[i] = new term(aut.stateVariable(i).selector(), args);
            primedSelectTerms[i] = new term(aut.stateVariable(i).selector(), pArgs);
        }

        transition[] dTrans = new transition[nTransitions()];
        for (int i = 0; i < nTransitions(); i++) {
            // A fresh map per transition keeps one transition's renamings out of another.
            varMap vMap = new varMap();
            vMap.avoid(avoidVars);
            for (int j = 0; j < aut.nStateVariables(); j++) {
                vMap.add(aut.stateVariable(j).variable(), selectTerms[j]);
                vMap.add(aut.primedStateVariable(j), primedSelectTerms[j]);
            }
            dTrans[i] = transition(i).desugar(aut, desugaredAction, vMap, x);
        }
        return dTrans;
    }

    public void setTransitions(transition[] transitions) {
        this.transitions = transitions;
    }

    public static String kind2String(final kinds k) {
        switch (k) {
        case INPUT: return "input";
        case OUTPUT: return "output";
        case INTERNAL: return "internal";
        }
        throw new InternalError("action.kind2string");
    }

    public static String kind2SortName(final kinds kind) {
        // First three letters: "inp", "out", "int".
        return kind2String(kind).substring(0, 3);
    }

    /**
     * This is the spelling used in S-expression output. It is kept separate from kind2String,
     * although both return the same strings.
     */
    public static String kind2ILString(final kinds k) {
        switch (k) {
        case INPUT: return "input";
        case OUTPUT: return "output";
        case INTERNAL: return "internal";
        }
        throw new InternalError("action.kind2ILstring");
    }

    @Override
    public prettyprinter print(final prettyprinter pp) {
        pp.fill().put(kind2String(kind)).blank().print(name);
        if (formals.length > 0) {
            pp.blank(0);
            formal.print(pp, formals, formalFactors);
        }
        if (!where.isTrue()) {
            pp.blank().fill().put("where");
            pp.blank().print(where).end();
        }
        return pp.end();
    }

    @Override
    public iprinter print(final iprinter ip) {
        return toSValue().print(ip);
    }

    /**
     * Returns a value used to represent this object in an
     * S-Expression.
     */
    @Override
    public SValue toSValue() {
        // Builds (aN kind name (formals ...) (where ...)), leaving out formals when there are none
        // and where when it is true.
        SList list = SExp.makeSList(idToSValue());
        list.add(SExp.makeSValue(kind2ILString(kind)));
        list.add(SExp.makeSValue(name));
        if (nFormals() > 0) {
            SList list2 = SExp.makeSList(SExp.makeSValue("formals"));
            for (int i = 0; i < formals.length; i++) {
                list2.add(formals[i].toSValue());
            }
            list.add(list2);
        }
        if (!where.isTrue()) {
            SList list3 = SExp.makeSList(SExp.makeSValue("where"), where.toSValue());
            list.add(list3);
        }
        return list;
    }

    public iprinter printId(final iprinter ip) {
        // The id is "a" plus the index, e.g. index 3 gives "a3".
        return ip.put("a" + actionIndex);
    }

    public SValue idToSValue() {
        return SExp.makeSValue("a" + actionIndex);
    }

}
