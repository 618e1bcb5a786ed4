package com.pelvetor.tioa.simulator.daikon;

import com.pelvetor.tioa.il.nodes.BasicSort;
import com.pelvetor.tioa.il.nodes.Sort;

import java.util.Vector;

/**
 * An instance of DaikonType represents the representation type used by
 * Daikon to indicate the type of data.  The type is one of
 * numeric, boolean, string, hashcode, or an array of one of these.  Note that
 * TIOA entities that are more complex than NUM, BOOL, Map, Set, and Stack 
 * all get mapped in some fashion to hashcode.
 */

class DaikonType {

    private String representation;

    private DaikonType(String rep) {
	representation = rep;
    }

    // "enum-like" form to limit the number of possible instances of DaikonType

    public static final DaikonType NUMERIC = new DaikonType("int");
    public static final DaikonType BOOLEAN = new DaikonType("boolean");
    public static final DaikonType HASHCODE = new DaikonType("hashcode");
    public static final DaikonType STRING = new DaikonType("java.lang.String");

    //arrays
    public static final DaikonType ARRAY_NUMERIC = new DaikonType("int[]");
    public static final DaikonType ARRAY_BOOLEAN = new DaikonType("boolean[]");
    public static final DaikonType ARRAY_STRING = new DaikonType("java.lang.String[]");
    public static final DaikonType ARRAY_HASHCODE = new DaikonType("hashcode[]");


    /**
     * For an Array sort the domain is its first subsort; for any other sort an Int sort is
     * returned, so sets and stacks are indexed by integers.
     */
    public static Sort getArrayDomainSort(Sort sort) {
	if (!isArray(sort)) {
	    new RuntimeException("The sort " + sort +
				 " is not an array sort");
	}

	Vector subs = sort.getSubsorts();
	if (sort.getName().equalsIgnoreCase("Array")) {
	    return (Sort)subs.get(0);
	}
	else {
	    // if another type, just return an int
	    DaikonSort result = new DaikonSort("Int", new Vector());
	    return result;
	}
    }

    /**
     * For an Array sort the range is its second subsort; for Set and Stack it is the only subsort,
     * and any other sort throws.
     */
    public static Sort getArrayRangeSort(Sort sort) {
	if (!isArray(sort)) {
	    new RuntimeException("The sort " + sort +
				 " is not an array sort");
	}

	Vector subs = sort.getSubsorts();
	if (sort.getName().equalsIgnoreCase("Array")) {
	    return (Sort)subs.get(1);
	}
	else if (sort.getName().equalsIgnoreCase("Set") || 
		 sort.getName().equalsIgnoreCase("Stack")) {
	    return (Sort)subs.get(0);
	}
	else {
	    // occurs if a basic-sorted array, which is an error
	    throw new RuntimeException("The sort " + sort +
				 " is not an array sort");
	}
    }
    

    /**
     * Basic sorts are matched by name, others by toString, which must equal the bare name for
     * Array, Set or Stack to be recognised.
     */
    public static DaikonType getType(Sort sort) {
	Vector subs = sort.getSubsorts();
	String sortName;
	if (sort instanceof BasicSort) {
	    sortName = sort.getName();
	}
	else {
	    sortName = sort.toString();
	}

	if (sortName.equalsIgnoreCase("int") || 
	    sortName.equalsIgnoreCase("nat")) {
	    return NUMERIC;
	}
	else if (sortName.equalsIgnoreCase("bool")) {
	    return BOOLEAN;
	}
	else if (sortName.equalsIgnoreCase("string")) {
	    return STRING;
	}
	else if (sort.getSubsorts().size() == 2 && 
		 sortName.equalsIgnoreCase("Array")) {
	    // Only an Array with a numeric domain, Int or Nat, maps to a Daikon array; any other
	    // domain makes the whole array a hashcode.
	    Sort elemType = (Sort)subs.elementAt(0);
	    // if domain is not numeric then we must treat the array as one of hashcodes
	    if (getType(elemType) == NUMERIC) {
		elemType = (Sort)subs.elementAt(1);
		DaikonType elemTypeType = getType(elemType);
		// An element of any sort that is not numeric, boolean or string, including a nested array,
		// is printed as a hashcode.
		if (elemTypeType == NUMERIC) return ARRAY_NUMERIC;
		else if (elemTypeType == BOOLEAN) return ARRAY_BOOLEAN;
		else if (elemTypeType == STRING) return ARRAY_STRING;
		else return ARRAY_HASHCODE; //array of arrays
	    }
	    else return HASHCODE;
	}
	else if (sort.getSubsorts().size() == 1 &&
		 (sortName.equalsIgnoreCase("Set") || 
		  sortName.equalsIgnoreCase("Stack"))) {
	    // Sets and stacks always become arrays, whatever their element sort.
	    Sort elemType = (Sort)subs.elementAt(0);
	    DaikonType elemTypeType = getType(elemType);
	    if (elemTypeType == NUMERIC) return ARRAY_NUMERIC;
	    else if (elemTypeType == BOOLEAN) return ARRAY_BOOLEAN;
	    else if (elemTypeType == STRING) return ARRAY_STRING;
	    else return ARRAY_HASHCODE; //Set of arrays or of TIOA types
	}
	else {
	    return HASHCODE;
	}
    }

    /**
     *	We can't rely on the DaikonType returned from getType to 
     *  indicate whether the type is an array since all the complexly-sorted
     *  types are treated as hashcode at this stage.  Unless the
     *  sort was actually an array sort, we return false as
     *  isArray(Sort) does not have enough information to determine
     *  if the sort is an array.
     */

    public static boolean isArray(Sort sort) {
	// can't rely on maps or sets being of the right types here
	return isArray(getType(sort));
    }

    /**
     *	We return true if we know that the type is an array
     */

    public static boolean isArray(DaikonType type) {
	// Identity comparison works because only the four array constants carry array representations.
	if (type == ARRAY_STRING ||
	    type == ARRAY_NUMERIC ||
	    type == ARRAY_BOOLEAN ||
	    type == ARRAY_HASHCODE)
	    return true;
	else return false;
    }

    /**
     * Less restrictive version of isArray, says if it's an array
     * sort.
     */
    public static boolean isArraySort(Sort sort) {
	// True for any sort named Array, even one with a non-numeric domain that getType maps to
	// HASHCODE.
	return sort.getName().equalsIgnoreCase("Array");
    }

    public String toString() {
	return representation;
    }

    public String getRep() {
	return representation;
    }

}
