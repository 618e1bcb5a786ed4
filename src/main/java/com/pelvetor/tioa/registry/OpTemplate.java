package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Vector;

/**
 * A pattern for operators, written "(name (domain ...) range)" with sort templates for the domain
 * and range, e.g. "(__+__ (%me Nat) %me)". An operator matches when its name is the name and its
 * domain and range sorts match the sort templates, with one binding of the sort variables for all
 * of them.
 */
public class OpTemplate {
    protected String name;
    protected SortTemplate[] domain;
    protected SortTemplate range;

    /**
     * @param me the template that "%me" stands for; may be null when the template has no "%me"
     */
    public OpTemplate(String template, SortTemplate me) throws RegistryException {
        // Unparseable text fails inside parse with InvalidTemplateException. The checks below only
        // ensure a three-element list whose name is a symbol and whose domain is a list.
        SValue v = SortTemplate.parse(template);
        if (!(v instanceof SList) || ((SList) v).size() != 3
            || !(((SList) v).get(0) instanceof SString) || !(((SList) v).get(1) instanceof SList)) {
            throw new InvalidTemplateException("operator template is not (name (domain ...) range): " + template);
        }
        SList l = (SList) v;
        name = l.get(0).toString();
        SList dom = (SList) l.get(1);
        domain = new SortTemplate[dom.size()];
        for (int i = 0; i < domain.length; i++) {
            // Every domain and range template gets the same me, so each "%me" takes me's name,
            // variable and subtemplates.
            domain[i] = new SortTemplate((SValue) dom.get(i), me);
        }
        range = new SortTemplate((SValue) l.get(2), me);
    }

    public OpTemplate(String template) throws RegistryException {
        this(template, null);
    }

    /**
     * The template that matches exactly op.
     */
    public OpTemplate(Operator op) {
        name = op.getName();
        Vector dom = op.getDomain();
        domain = new SortTemplate[dom.size()];
        for (int i = 0; i < domain.length; i++) {
            domain[i] = new SortTemplate((Sort) dom.get(i));
        }
        range = new SortTemplate(op.getRange());
    }

    public String getName() {
        return name;
    }

    public String[] getDomain() {
        String[] result = new String[domain.length];
        for (int i = 0; i < domain.length; i++) {
            result[i] = domain[i].toString();
        }
        return result;
    }

    public int getArity() {
        return domain.length;
    }

    /**
     * One env covers the whole signature, so a variable bound by an earlier argument constrains
     * later ones and the range. For example, "(f (0 0) 0)" matches Int, Int to Int but not Int,
     * Nat to Int. Bindings made before a failure stay in env.
     */
    public boolean match(Operator op, Environment env) {
        Vector dom = op.getDomain();
        // Name and arity are checked first, so a mismatch here leaves env untouched.
        if (!name.equals(op.getName()) || dom.size() != domain.length) return false;
        for (int i = 0; i < domain.length; i++) {
            if (!domain[i].match((Sort) dom.get(i), env)) return false;
        }
        return range.match(op.getRange(), env);
    }

    public String toString() {
        SList dom = new SList();
        for (int i = 0; i < domain.length; i++) {
            dom.add(domain[i].toSValue());
        }
        // The domain is always written as a list, even when empty, which keeps the three-part form
        // the string constructor expects.
        return new SList(new SValue[] {new SString(name), dom, range.toSValue()}).unparse();
    }
}
