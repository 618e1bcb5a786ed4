package com.pelvetor.tioa.automaton;

import java.util.Vector;

/**
 * The actions of the components of a composition that share one name, and the hidden sets that
 * name them. composeActions makes the composite's actions from them: outputs (internal when
 * hidden) take in the matching inputs, inputs alone stay inputs, and internal actions stay
 * internal. Each composite action takes the formals and where-clause of the first component
 * action that yields it. The analogue of transitionTable.
 */
public class actionTable {
    private String name;
    private Vector<action> actions = new Vector<action>();
    private boolean hidden = false;
    /** The composite action of each kind, or null. */
    private action[] composed = new action[action.kinds.values().length];

    public actionTable(final String name) {
        this.name = name;
    }

    public void addAction(final action a, final component c) {
        actions.addElement(a);
    }

    public void addHidden(final actionSet s) {
        // Only the fact of hiding is kept, and nothing here resets it.
        hidden = true;
    }

    /** Makes the composite actions, indexed from firstIndex on, and returns their number. */
    public int composeActions(final int firstIndex) {
        int n = 0;
        action out = first(action.kinds.OUTPUT);
        action in = first(action.kinds.INPUT);
        action internal = first(action.kinds.INTERNAL);
        // An output takes precedence over inputs of the same name. When one exists, no input
        // action is composed, since the inputs are taken into it.
        if (out != null) {
            n += compose(out, hidden ? action.kinds.INTERNAL : action.kinds.OUTPUT, firstIndex + n);
        } else if (in != null) {
            n += compose(in, action.kinds.INPUT, firstIndex + n);
        }
        if (internal != null) {
            n += compose(internal, action.kinds.INTERNAL, firstIndex + n);
        }
        return n;
    }

    /**
     * The earliest added action of the kind wins, so the order of addAction calls decides whose
     * formals and where the composite takes.
     */
    private action first(final action.kinds kind) {
        for (int i = 0; i < actions.size(); i++) {
            if (actions.elementAt(i).kind() == kind) { return actions.elementAt(i); }
        }
        return null;
    }

    private int compose(final action a, final action.kinds kind, final int index) {
        // Each kind is composed at most once. With a hidden output and an internal action, the
        // output fills the INTERNAL slot first, the internal call returns 0, and composeActions
        // returns 1.
        if (composed[kind.ordinal()] != null) { return 0; }
        composed[kind.ordinal()] =
            new action(index, name, kind, a.formals, a.formalFactors(), a.where());
        return 1;
    }

    public boolean hasKind(final action.kinds kind) {
        return composed[kind.ordinal()] != null;
    }

    public action action4Kind(final action.kinds kind) {
        return composed[kind.ordinal()];
    }
}
