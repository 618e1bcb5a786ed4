/*
 * Stores states in three views: by id, by name and in insertion order. put is the only way in, and
 * it checks both id and name before storing anything, so each view holds the same states. Lookups
 * by id or by name throw when the state is absent, while the package-level internal variants
 * return null. Enumeration, and so serialization, follows the insertion-order list.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.NameCollisionException;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class BasicStateTable extends BasicILElement implements StateTable {
    protected Hashtable<String, State> table;
    protected Hashtable<String, State> nameTable;
    /**
     * Keeps insertion order for enumerate and toSValue, which the hashtables do not preserve.
     */
    protected List<State> stateList = new ArrayList<State>();
    
    public BasicStateTable() {
        table = new Hashtable<String, State>();
        nameTable = new Hashtable<String, State>();
    }

    @Override
    public void put(State state) throws NameCollisionException {
        // Insert-once policy: Symbols should never be redefined once a value
        // has been associated with them.
        if (table.containsKey(state.getId())) {
            throw new NameCollisionException(state.getId());
        }
        
        // A duplicate name is rejected even when the id is new, but the error reports the id.
        // Nothing is stored until both checks pass, so a rejected state leaves all three views as
        // they were.
        if (nameTable.containsKey(state.getName())) {
            throw new NameCollisionException(state.getId());
        }
        
        table.put(state.getId(), state);
        nameTable.put(state.getName(), state);
        stateList.add(state);
       
    }

    @Override
    public State get(String id) throws LookupException {
        State state = table.get(id);
        if (state != null) {
            return state;
        }
        else {
            throw new LookupException(id, "state");
        }
    }
    
    @Override
    public State getByName(String name) throws LookupException {
        State state = nameTable.get(name);
        if (state != null) {
            return state;
        }
        else {
            throw new LookupException(name, "state (by name)");
        }
    }

    @Override
    public Enumeration enumerate() {
        return Collections.enumeration(stateList);
    }

    /**
     * Package-level lookups that return null for a missing id or name instead of throwing.
     */
    State internalGet(String id) {
        return table.get(id);
    }

    State internalGetByName(String name) {
        return nameTable.get(name);
    }

    @Override
    public void writeILForm(PrintWriter writer) throws ILException, IOException {
        iprinter ip = new iprinter(writer);
        ILUnparser.unparseStateTable(this, null, ip);
        ip.flush();
    }

    @Override
    protected ILElement internalMakeInstance(ILInstanceFactory factory) throws ILException {
        return factory.instanceStateTable(this);
    }

    /**
     * Each instanced state goes through put, so the copy re-applies the id and name collision
     * checks; stateList starts empty from its field initializer.
     */
    protected BasicStateTable(StateTable source, ILInstanceFactory factory) throws ILException {
        table = new Hashtable<String, State>();
        nameTable = new Hashtable<String, State>();
        Enumeration elements = factory.instanceEnumeration(source.enumerate());
        while (elements.hasMoreElements()) {
            this.put((State)elements.nextElement());
        }
    }

    @Override
    protected ILElement internalSurgery(ILInstanceFactory factory) throws ILException {
       // The old id table is the source for rebuilding, and all three views are reset before the
       // instanced states are put back.
       Hashtable oldTable = table;
       table = new Hashtable<String, State>();
       nameTable = new Hashtable<String, State>();
       stateList = new ArrayList<State>();
       // Enumerates the old Hashtable, whose order is not tied to insertion, so the rebuilt
       // stateList may list states in a different order than before.
       Enumeration elements = factory.instanceEnumeration(oldTable.elements());
       while (elements.hasMoreElements()) {
           put((State)elements.nextElement());
       }
       return this;
    }


    @Override
    public SValue toSValue(){
        SList retval = new SList();
        // Produces (states s1 s2 ...) in insertion order.
        retval.add(SExp.makeSValue("states"));

        Enumeration elements = this.enumerate();
        while (elements.hasMoreElements()) {
            State state = (State) elements.nextElement();
            retval.add(state.toSValue());
        }

        return retval;
    }

}
