/*
 * Keeps one shared registry, set and read statically, through which subclasses map IL sorts and
 * operators to their SortImpl and OpImpl semantics.
 */
package com.pelvetor.tioa.simulator;

import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.simulator.exceptions.SimException;

public abstract class ImplRegistry {
    /**
     * Null until setInstance is called, so getInstance returns null before then.
     */
    private static ImplRegistry instance = null;

    public static ImplRegistry getInstance() {
        return instance;
    }

    public static void setInstance(ImplRegistry newInstance) {
        instance = newInstance;
    }

    public abstract SortImpl getImpl(Sort sort) throws SimException;
    public abstract OpImpl getImpl(Operator implSources) throws SimException;

}
