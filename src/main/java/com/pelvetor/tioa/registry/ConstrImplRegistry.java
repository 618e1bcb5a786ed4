package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An ImplRegistry that looks up instantiated implementations first and
 * falls back to the registered sort and operator constructors.
 *
 */
public class ConstrImplRegistry extends ImplRegistry {

    static final IOACategory cat = IOACategory.getInstance(ConstrImplRegistry.class.getName());

    /**
     * Function given the operator signature to produce string representation
     *
     * @param name the name of the operator
     * @param range the Sort of the range
     * @param domain the Sorts of the domain, may be null
     * @return the string representation
     */
    public static String makeOpKey(String name, String range, String[] domain) {
        // Example: makeOpKey("f", "Int", {"Bool", "Real"}) gives "f@{Int@[]@$Bool@[]@$Real@[]@}@".
        // A null or empty domain gives "f@{Int@[]@}@".
        StringBuffer b = new StringBuffer();
        b.append(name).append("@{");
        b.append(range).append("@[]@");
        if (domain != null) {
            for (int i = 0; i < domain.length; i++) {
                b.append("$").append(domain[i]).append("@[]@");
            }
        }

        b.append("}@");

        return b.toString();
    }

    /**
     * Function given the operator signature to produce string representation
     *
     * @param name the name of the operator
     * @param range the Sort of the range
     * @return the string representation
     */
    public static String makeOpKey(String name, String range) {
        return makeOpKey(name, range, null);
    }

    /**
     * Function given the sort name to produce string representation
     *
     * @param name the name of the sort
     * @return the string representation
     */
    public static String makeSortKey(String name) {
        // Example: makeSortKey("Int") gives "Int@[]@", the same suffix makeOpKey appends to each
        // sort.
        return name + "@[]@";
    }

    /**
     * Function given a table and a key is bound then the values are returned.
     * Else it adds this key and returns a blank list.
     *
     * @param table the hashtable that we are searching
     * @param key object key for the hash
     * @return List list of values in correspond to the key
     */
    public static List listForKey(Map table, Object key) {
        // The lookup itself inserts an empty list for an unknown key, so a failed getImpl still
        // leaves an entry. The returned list is the one held in the table, and adding to it
        // updates the registry.
        if (!table.containsKey(key)) {
            cat.debug("Adding List for key: " + key);
            table.put(key, new LinkedList());
        }

        return (List) table.get(key);
    }

    /**
     * contains all the sort constructors
     */
    protected Map sortConTable;

    /**
     * contains all the operator constructors
     */
    protected Map opConTable;

    /**
     * contains instantiated sorts
     */
    protected Map sortTable;

    /**
     * contains instantiated operators
     */
    protected Map opTable;

    /**
     * default constructor
     *
     * @exception RegistryException for checked exception RegistryException
     */
    public ConstrImplRegistry() throws RegistryException {
        // Starts with four empty tables. Implementations arrive later through the add methods.
        sortConTable = new HashMap();
        opConTable = new HashMap();
        sortTable = new HashMap();
        opTable = new HashMap();
    }

    
    /**
     * Tables are created before any install, because install calls back into add on this object.
     * Packages install in array order. Any failure, including a missing class or one that is not
     * Registrable, aborts construction.
     */
    public ConstrImplRegistry(String packages[]) throws RegistryException {
        super();
	sortConTable = new HashMap();
        opConTable = new HashMap();
        sortTable = new HashMap();
        opTable = new HashMap();
    	int i=0;
	try {
	    for(i=0;i<packages.length;i++){
		cat.debug("ConstrImplRegistry; installing package:"+packages[i]);
		Class registrationClass=Class.forName(packages[i]);
		Registrable r=(Registrable)registrationClass.newInstance();
		r.install(this);
	    }
	} catch (Exception e) {
	    throw new RegistryException("instantiating and installing registration class", e);
	}
    }

    /**
     * Function given a sort returns the registered sort implementation.
     *
     * @param sort the sort to search for
     * @return SortImpl the sort implementation
     *
     * @exception RegistryException for checked exception RegistryException
     */
    public SortImpl getImpl(Sort sort) throws RegistryException {
        cat.debug("getImpl: \"" + sort.getKey() + "\"");

        // An implementation stored under the exact key wins over every constructor. Constructors
        // are indexed by sort name and tried in registration order, and the first non-null result
        // is returned.
        SortImpl impl = (SortImpl) sortTable.get(sort.getKey());

        if (impl != null) {
            cat.debug("\t" + sort.getKey() + ": found instantiated");
            return impl;
        }

        List sortConstructorList = listForKey(sortConTable, sort.getName());
        cat.debug("sortConstructorList = " + sortConstructorList);

        Iterator sortConstructors = sortConstructorList.iterator();
        SortConstructor sortConstructor;

        while (sortConstructors.hasNext()) {
            sortConstructor = (SortConstructor) sortConstructors.next();
            if ((impl = sortConstructor.getImpl(sort)) != null) {
                cat.debug("\t" + sort.getKey() + ": found template match");

                return impl;
            }
        }

        //if got this far then not instantiated nor implemented
        cat.debug("\t" + sort.getKey() + ": not found statically");
        // Never returns null; a miss always ends in ImplNotFoundException.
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
        cat.debug("getImpl: " + op.getId() + " \"" + op.getKey() + "\"");

        // Same order as for sorts: the exact key first, then the constructors registered under the
        // operator name.
        OpImpl impl = (OpImpl) opTable.get(op.getKey());

        if (impl != null) {
            cat.debug("\t" + op.getKey() + ": found instantiated");
            return impl;
        }

        List opConstructorList = listForKey(opConTable, op.getName());
        cat.debug("opConstructorList = " + opConstructorList);

        Iterator opConstructors = opConstructorList.iterator();
        OpConstructor opConstructor;

        while (opConstructors.hasNext()) {
            opConstructor = (OpConstructor) opConstructors.next();
            if ((impl = opConstructor.getImpl(op)) != null) {
                cat.debug("\t" + op.getKey() + ": found template match");

                return impl;
            }
        }

        //if got this far then not instantiated nor implemented
        cat.debug("\t" + op.getKey() + " not found statically.");
        throw new ImplNotFoundException("Operator: " + op);
    }

    /**
     * Installs the given sort constructor in the appropriate data structure
     * under the sort name.
     *
     * @param name the name of the sort
     * @param sortCon the sort constructor
     */
    public void add(String name, boolean isLiteral, SortConstructor sortCon) {
        cat.debug("add sort: \"" + name + "\"");
        listForKey(sortConTable, name).add(sortCon);
    }

    /**
     * Installs the given operator constructor in the appropriate data structure
     * under the operator name.
     *
     * @param name the name of the operator
     * @param opCon the operator constructor
     */
    public void add(String name, OpConstructor opCon) {
        cat.debug("add op: \"" + name + "\"");
        listForKey(opConTable, name).add(opCon);
    }

    /**
     * Installs the given sort implementation in the data table under
     * the given key.
     *
     * @param key the key of the sort
     * @param impl the sort implementation
     */
    public void add(String key, boolean isLiteral, SortImpl impl) {
        cat.debug("add: \"" + key + "\"");
        // A later put under the same key replaces the earlier implementation.
        sortTable.put(key, impl);
    }

    /**
     * Installs the given operator implementation in the data table under
     * the given key.
     *
     * @param key the key of the operator
     * @param impl the operator implementation
     */
    public void add(String key, OpImpl impl) {
        cat.debug("add: \"" + key + "\"");
        opTable.put(key, impl);
    }

}
