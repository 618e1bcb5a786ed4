/*
 * Maps template variables (SNumber) to SortTemplate values in a Hashtable. The Vector constructor
 * binds the i-th variable to the i-th value.
 */
package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.util.sexp.SNumber;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Binds template variables to sort templates.
 */
public class Environment {
    protected Hashtable env;

    public Environment() {
        env = new Hashtable();
    }

    public Environment(int i) {
        env = new Hashtable();
    }

    public Environment(Vector vars, Vector elts) throws RegistryException {
        // Checked before anything is bound, so a mismatch leaves no partial environment.
        if (vars.size() != elts.size()) {
            throw new
                    RegistryException("Number of variables does not match number of values in Environment constructor.");
        }
        env = new Hashtable(vars.size());
        Enumeration e = vars.elements();
        Enumeration f = elts.elements();
        while (e.hasMoreElements()) {
            // Elements must be SNumber and SortTemplate, or the cast fails; a repeated variable
            // keeps its last value.
            bind( (SNumber) e.nextElement(), (SortTemplate) f.nextElement());
        }
    }

    public boolean isBound(SNumber var) {
        // Hashtable rejects null values, so a non-null get means the variable is bound.
        if (env.get(var) != null) {
            return true;
        } else {
            return false;
        }
    }

    public SortTemplate lookup(SNumber var) {
        return (SortTemplate) env.get(var);
    }

    public void bind(SNumber var, SortTemplate element) {
        env.put(var, element);
    }
}
