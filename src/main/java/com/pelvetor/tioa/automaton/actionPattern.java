package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.variable;

/** A pattern of an action. */
class actionPattern {
    /** For internal transitions, the name of the component from which
     * it came.  For the public interface, this string is the empty
     * string. */
    String component;

    /** The actual variables. */
    variable[] formals;

    actionPattern(final String component, final action act) {
        variable[] formals =  new variable[act.nFormals()];
        for (int i = 0; i < act.nFormals(); i++) {
            // Only the variables are kept. The component plays no part in equality.
            formals[i] = act.formal(i).var();
        }
        this.component = component;
        this.formals = formals;
    }

    actionPattern(final action act) {
        // The public interface uses the empty component name.
        this("", act);
    }

    actionPattern(final transition t) {
        variable[] formals =  new variable[t.nActuals()];
        for (int i = 0; i < t.nActuals(); i++) {
            // A transition's actuals are read as variables, and the component is empty.
            formals[i] = t.actual(i).var();
        }
        this.component = "";
        this.formals = formals;
    }

    /** Two patterns are equal if and only if their variables are equal. */
    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof actionPattern) ? equals((actionPattern)obj)
                : false;
    }

    /** Two patterns are equal if and only if their variables are equal. */
    public boolean equals(final actionPattern other) {
        // Patterns compare by length and by variables in order. The component is ignored, so equal
        // variables from different components match.
        if (other == null || formals.length != other.formals.length) {
            return false;
        }
        for (int i = 0; i < formals.length; i++) {
            if (!formals[i].equals(other.formals[i])) { return false; }
        }
        return true;
    }

    /** Does the given action match this pattern? */
    public boolean matches(final action act) {
        // Builds a pattern with an empty component; this works because equals ignores the
        // component.
        return this.equals(new actionPattern(act));
    }

    public boolean matches(final transition t) {
        return this.equals(new actionPattern(t));
    }

    String componentName() {
        return component;
    }

}
