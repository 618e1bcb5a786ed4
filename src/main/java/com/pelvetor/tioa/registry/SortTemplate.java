package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SNumber;
import com.pelvetor.tioa.util.sexp.SParser;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Iterator;
import java.util.Vector;

/**
 * A pattern for sorts, written as an s-expression: "(Seq 0)", "(Map Int Bool)", "Int". The head
 * symbol is the sort name and the rest are the subsort templates. A numeral is a sort variable,
 * which matches any sort, but the same sort wherever it appears in one match.
 */
public class SortTemplate {
    /**
     * the sort name; null for a sort variable
     */
    protected String name;

    /**
     * the variable; null unless this is a sort variable
     */
    protected SNumber var;

    /**
     * When built from "%me" this vector is shared with me rather than copied, so it must not be
     * changed after construction.
     */
    protected Vector subTemplates = new Vector();

    public SortTemplate(String template) throws RegistryException {
        this(parse(template), null);
    }

    /**
     * Builds the template of an s-expression, in which "%me" stands for me.
     */
    protected SortTemplate(SValue v, SortTemplate me) throws InvalidTemplateException {
        // A numeral becomes a variable and name stays null.
        if (v instanceof SNumber) {
            var = (SNumber) v;
        } else if (v instanceof SString && v.toString().equals("%me")) {
            if (me == null) throw new InvalidTemplateException("%me used outside a sort: " + v);
            // For example, with me "(Seq 0)", every "%me" in "(__+__ (%me %me) %me)" matches Seq
            // of one sort bound to variable 0.
            name = me.name;
            var = me.var;
            subTemplates = me.subTemplates;
        } else if (v instanceof SString) {
            name = v.toString();
        } else {
            // Any value that is not a number or a symbol must be a list; anything else fails this
            // cast.
            SList l = (SList) v;
            if (l.isEmpty() || !(l.get(0) instanceof SString) || l.get(0) instanceof SNumber) {
                throw new InvalidTemplateException("invalid sort template: " + v.unparse());
            }
            name = l.get(0).toString();
            // "(Seq)" gets no subtemplates, so it matches the same sorts as "Seq".
            for (Iterator i = l.rest(1).iterator(); i.hasNext(); ) {
                subTemplates.add(new SortTemplate((SValue) i.next(), me));
            }
        }
    }

    /**
     * The template that matches exactly sort.
     */
    public SortTemplate(Sort sort) {
        name = sort.getName();
        Vector subsorts = sort.getSubsorts();
        // A sort with null subsorts is treated as having none.
        if (subsorts == null) return;
        for (Iterator i = subsorts.iterator(); i.hasNext(); ) {
            subTemplates.add(new SortTemplate((Sort) i.next()));
        }
    }

    static SValue parse(String template) throws InvalidTemplateException {
        try {
            // Any parser failure, including runtime errors, is rethrown as
            // InvalidTemplateException with the cause kept.
            return new SParser().parse(template);
        } catch (Exception e) {
            throw new InvalidTemplateException("cannot parse template " + template, e);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Whether sort matches this template under env. Variables left unbound in env are bound to
     * the sort they meet.
     */
    public boolean match(Sort sort, Environment env) {
        if (var != null) {
            // A bound template was built from a sort and has no variables, so this is an exact
            // structural comparison. For example, "(Map 0 0)" matches Map[Int, Int] but not
            // Map[Int, Bool].
            if (env.isBound(var)) return env.lookup(var).match(sort, env);
            // The first occurrence of a variable always succeeds and fixes its sort for the rest
            // of the match.
            env.bind(var, new SortTemplate(sort));
            return true;
        }
        Vector subsorts = sort.getSubsorts();
        int n = (subsorts == null) ? 0 : subsorts.size();
        if (!name.equals(sort.getName()) || n != subTemplates.size()) return false;
        for (int i = 0; i < n; i++) {
            if (!((SortTemplate) subTemplates.get(i)).match((Sort) subsorts.get(i), env)) return false;
        }
        return true;
    }

    public SValue toSValue() {
        // A variable prints as its numeral, so parsing the text again gives a variable again.
        if (var != null) return var;
        // With no subtemplates this prints a bare symbol, so "Int" and "(Int)" print the same.
        if (subTemplates.isEmpty()) return new SString(name);
        SList l = new SList();
        l.add(new SString(name));
        for (Iterator i = subTemplates.iterator(); i.hasNext(); ) {
            l.add(((SortTemplate) i.next()).toSValue());
        }
        return l;
    }

    /**
     * The s-expression form, such as "(Map Int Bool)", or "Int" for a sort without subsorts.
     */
    public String toString() {
        return toSValue().unparse();
    }
}
