package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.nodes.Sort;

/**
 * interface used by DynamicImplRegistry to provide static access to a dynamic
 * sort.  installDynamic will create on-demand the appropriate sort and all
 * operator implementations.
 */

public interface DynamicRegistrable extends Registrable {

    /**
     * installs sort and all operator implementations under sort.  Constructs
     * names and templates for the sort.
     *
     * @param ciRegistry the DynamicImplRegistry to install sort under
     * @param sort the sort to install
     * @exception RegistryException for checked exception RegistryException
     */
    public void installDynamic(DynamicImplRegistry ciRegistry, Sort sort) throws
            RegistryException;

    /**
     * function to indicate whether sort is in a sort which can be instantiated
     * on demand
     *
     * @param s the sort to test
     * @return whether the sort is dynamic
     */
    public boolean isDynamic(Sort s);
}
