package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Iterator;
import java.util.Vector;

/**
 * an ImplRegistry that handles dynamic installation of implementations.
 */
public class DynamicImplRegistry extends ConstrImplRegistry {
    /**
     * private class variables
     */
    private static IOACategory cat = IOACategory.getInstance(DynamicImplRegistry.class.getName());

    /**
     * contains all the DynamicRegistrable class instances.
     */
    private Vector dynRegs = new Vector();

    public DynamicImplRegistry() throws RegistryException {
        super();
        cat.debug("creating dynamic registry");
    }

    public DynamicImplRegistry(String packages[]) throws RegistryException {
	super(packages);
    }

    /**
     * adds a DynamicRegistrable class instance.
     */
    public void addDynRegistrable(DynamicRegistrable r) {
        cat.debug("adding dynamic registrable " + r.toString());
        dynRegs.add(r);
    }

    /**
     * Function given a sort returns the registered sort implementation. A static
     * sort search will be done followed by current dynamic registrables
     * search.
     * 
     *
     * @param sort the sort to search for
     * @return SortImpl the sort implementation
     *
     * @exception RegistryException for checked exception RegistryException
     */
    public SortImpl getImpl(Sort sort) throws RegistryException {
        cat.debug("getImpl(sort): \"" + sort.getKey() + "\"");

        SortImpl impl;

        try {
            // try static lookup, returning if anything is found
            impl = super.getImpl(sort);

            if (impl != null) {
                return impl;
            }
        } catch (ImplNotFoundException e) {
            // try dynamic lookup
            if (isDynamic(sort)) {
                cat.debug(sort.getKey()
                          + ": found dynamic sort match, creating dynamically...");

                Iterator i = dynRegs.iterator();
                DynamicRegistrable dynReg;

                while (i.hasNext()) {
                    dynReg = (DynamicRegistrable) i.next();
                    if (dynReg.isDynamic(sort)) {
                        dynReg.installDynamic(this, sort);
                        break;
                    }
                }

                impl = super.getImpl(sort);

                if (impl == null) {
                    throw new ImplNotFoundException("DynamicImplRegistry couldn't find impl for sort" +
                                                    sort);
                }

                return impl;
            }
        }

        //if got this far then not implemented
        cat.debug("\t" + sort.getKey() + ": not found dynamically");
        // Reached when the static lookup failed and no registrable claims the sort.
        throw new ImplNotFoundException("Sort: " + sort);
    }

    /**
     * Function given a operator returns the registered operator implementation.
     *
     * @param op the operator to search for
     * @return OpImpl the operator implementation
     * @exception RegistryException for checked exception RegistryException
     */
    public OpImpl getImpl(Operator op) throws RegistryException {
        cat.debug("getImpl(op): \"" + op.getKey() + "\"");

        OpImpl impl;

        try {
            impl = super.getImpl(op);
            if (impl != null) {
                return impl;
            }
        } catch (ImplNotFoundException e) {

            // Resolving each domain sort and then the range through this.getImpl may install them
            // dynamically, and with them their operators. Any sort that cannot be found throws and
            // ends the operator lookup.
            Vector domain = op.getDomain();
            // ensure that all the domain sorts are installed
            // if necessary
            Iterator i = domain.iterator();
            Sort s;

            cat.debug("\ttesting for dynamic domain sorts install...");

            while (i.hasNext()) {
                s = (Sort) i.next();
                this.getImpl(s);
            }

            // ensure that the range is installed
            // if necessary
            cat.debug("\ttesting for dynamic range sort install...");

            this.getImpl(op.getRange());

            cat.debug("\tlooking for \"" + op.getKey() +
                      "\" after dynamically installing domain and range sorts");

            // super.getImpl throws rather than returning null if the operator is still missing.
            if ((impl = super.getImpl(op)) != null) {
                cat.debug("\t" + op.getKey() + ": found dynamically instantiated");
                return impl;
            }
        }
        //if got this far then not instantiated nor implemented
        cat.debug("\t" + op.getKey() + " not found dynamically.");
        throw new ImplNotFoundException("Operator: " + op);
    }

    /**
     * Function to indicate whether sort is in a sort which can be instantiated
     * on demand
     *
     * @param sort the sort to test
     * @return whether the sort is dynamic
     */
    public boolean isDynamic(Sort sort) {
        // True as soon as any registrable claims the sort.
        Iterator i = dynRegs.iterator();
        DynamicRegistrable dr;
        while (i.hasNext()) {
            dr = (DynamicRegistrable) i.next();
            if (dr.isDynamic(sort)) {
                return true;
            }
        }
        return false;
    }

}
