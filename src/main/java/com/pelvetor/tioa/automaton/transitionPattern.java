package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.variable;

/** The local variables of a transition, with its action's name and kind. */
class transitionPattern {
    /** The kind of the transition's action. */
    action.kinds kind;

    /** The name of the transition's action. */
    String name;

    /** The local variables. */
    variable[] locals;

    transitionPattern(final transition t) {
        this.kind = t.theAction().kind();
        this.name = t.theAction().name();
        // The array is shared with the transition, not copied.
        this.locals = t.locals;
    }

    /** Does the given transition have the same local variables? */
    public boolean matches(final transition t) {
        // kind and name are not compared; only the locals, position by position with equals.
        if (locals.length != t.nLocals()) {
            return false;
        }
        for (int i = 0; i < locals.length; i++) {
            if (!locals[i].equals(t.local(i))) { return false; }
        }
        return true;
    }
}
