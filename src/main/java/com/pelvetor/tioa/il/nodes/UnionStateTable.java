/*
 * Adds component tables to a BasicStateTable. A LookupException from a component is caught so the
 * search can go on to the next table, and only when none has the id or name does this table throw
 * its own LookupException.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.LookupException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The states of a composite automaton: lookups search its own states, then the tables of the
 * components in the order they were added.
 */
public class UnionStateTable extends BasicStateTable {
    protected Vector<StateTable> tables = new Vector<StateTable>();

    public UnionStateTable() {
        super();
    }

    public void addTable(StateTable st) {
        tables.addElement(st);
    }

    @Override
    public State get(String id) throws LookupException {
        State state = internalGet(id);
        // The state == null test stops at the first hit, so a state in this table or in an earlier
        // component hides one with the same id in a later component.
        for (int i = 0; state == null && i < tables.size(); i++) {
            try {
                state = tables.elementAt(i).get(id);
            } catch (LookupException e) {
            }
        }
        if (state == null)
            throw new LookupException(id, "state");
        return state;
    }

    @Override
    public State getByName(String name) throws LookupException {
        State state = internalGetByName(name);
        // Same search order as get, but keyed by name through internalGetByName and each table's
        // getByName.
        for (int i = 0; state == null && i < tables.size(); i++) {
            try {
                state = tables.elementAt(i).getByName(name);
            } catch (LookupException e) {
            }
        }
        if (state == null)
            throw new LookupException(name, "state (by name)");
        return state;
    }

    @Override
    public Enumeration enumerate() {
        // Copies stateList before appending, so the base list is not changed; states that appear
        // in more than one table are listed once per table, with no merging.
        Vector<State> all = new Vector<State>(stateList);
        for (int i = 0; i < tables.size(); i++) {
            for (Enumeration<State> e = tables.elementAt(i).enumerate(); e.hasMoreElements();)
                all.addElement(e.nextElement());
        }
        return all.elements();
    }
}
