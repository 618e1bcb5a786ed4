/*
 * Holds one process-wide registry that resolves sorts and operators to implementations;
 * getInstance throws RegistryException until setInstance has stored one.
 */
package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.Sort;

public abstract class ImplRegistry {
    private static ImplRegistry instance;

    public static ImplRegistry getInstance() throws RegistryException {
        if (instance == null)  {
            throw new RegistryException("No ImplRegistry installed.");
        } else {
            return instance;
        }
    }

    public static void setInstance(ImplRegistry newInstance) {
        instance = newInstance;
    }

    public abstract SortImpl getImpl(Sort sort) throws RegistryException;

    public abstract OpImpl getImpl(Operator op) throws RegistryException;


}
