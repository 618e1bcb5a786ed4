/*
 * Declares a table of State entries: put can fail with NameCollisionException, and lookups by id
 * or by name can throw LookupException.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.NameCollisionException;

import java.util.Enumeration;

public interface StateTable extends ILElement {
    public void put(State state) throws NameCollisionException;
    public State get(String id) throws LookupException;
    public State getByName(String name) throws LookupException;
    public Enumeration<State> enumerate();
}
