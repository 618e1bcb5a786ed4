/*
 * Holds a set of values in a HashSet and treats it as a value: insert, delete, union, intersection
 * and difference each clone the receiver, change only the copy and leave the receiver as it was.
 * The static methods forward to these instance methods and wrap boolean and int answers in
 * BoolSort and IntSort. Membership rests on the elements' equals and hashCode. Printing and
 * S-expression output go through an ordered copy built with ToStringComparator. Random picks draw
 * from the shared NonDet.rnd generator.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.ToStringComparator;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implementation of Set Sort.
 * Copies of a SetSort are produced with clone(), which copies the
 * elements one by one into a fresh SetSort.
 */
public class SetSort extends ADT implements Cloneable, Enumerable, Serializable {

    private static IOACategory cat = IOACategory.getInstance(SetSort.class.getName());
    /**
     *  set is the Set who's literal emulation we're
     *  trying to produce.
     */
    protected Set set = new HashSet();

    
    /**
     * Operations for SetSorts
     */
    public static SetSort empty() {
        return new SetSort();
    }

    public static SetSort singleton(Object o) {
        return new SetSort().insert(o);
    }

    public static SetSort insert(Object o, SetSort s) {
        return s.insert(o);
    }
    public static SetSort delete(Object o, SetSort s) {
        return s.delete(o);
    }
    public static BoolSort isIn(Object o, SetSort s) {
        return BoolSort.lit(s.contains(o));
    }
    public static SetSort union(SetSort s1, SetSort s2) {
        return s1.union(s2);
    }
    public static SetSort intersection(SetSort s1, SetSort s2) {
        return s1.intersection(s2);
    }
    public static SetSort difference(SetSort s1, SetSort s2) {
        return s1.difference(s2);
    }
    public static BoolSort isSupset(SetSort s1, SetSort s2) {
        return BoolSort.lit(s1.isSupset(s2));
    }
    public static BoolSort isSubset(SetSort s1, SetSort s2) {
        return BoolSort.lit(s1.isSubset(s2));
    }
    public static BoolSort isSubsetEq(SetSort s1, SetSort s2) {
        return BoolSort.lit(s1.isSubsetEq(s2));
    }
    public static BoolSort isSupsetEq(SetSort s1, SetSort s2) {
        return BoolSort.lit(s1.isSupsetEq(s2));
    }
    public static IntSort size(SetSort s) {
        return IntSort.lit(s.size());
    }

    /**
     * Instance methods for SetSorts
     */
    public boolean contains(Object o) {
        return set.contains(o);
    }
    public boolean isSubset(SetSort s) {
        // Proper subset means every element of this set is in s and the two sets differ. For
        // example, {1,2} against {1,2,3} gives true, and {1,2} against {1,2} gives false.
        if (s.set.containsAll(set) && !set.equals(s.set)) {
            return true;
        } else return false;
    }
    public boolean isSupset(SetSort s) {
        // Mirror of isSubset with the roles swapped, so equal sets are not proper supersets of
        // each other.
        if (set.containsAll(s.set) && !set.equals(s.set)) {
            return true;
        } else return false;
    }
    public boolean isSubsetEq(SetSort s) {
        return s.set.containsAll(set);
    }
    public boolean isSupsetEq(SetSort s) {
        return set.containsAll(s.set);
    }
    public int size() {
        return set.size();
    }
    public Set getSet() {
        // This is a read-only view over the live set, not a copy, so callers cannot change it
        // through this reference.
        return Collections.unmodifiableSet(set);
    }

    public Set getSetOrdered() {
        // Sorting with ToStringComparator gives output a fixed order, whereas HashSet iteration
        // order depends on hash codes.
        TreeSet ts = new TreeSet(new ToStringComparator());
        ts.addAll(set);
        return Collections.unmodifiableSet(ts);
    }
    public boolean equals(Object o) {
        if ((o instanceof SetSort) && set.equals(((SetSort)o).set))
            return true;
        else return false;
    }


    /**
     * Sum of the element hash codes, so it does not depend on
     * iteration order.
     */
    public int hashCode() {
        // Equal sets hold equal elements, so they give equal sums, which keeps hashCode consistent
        // with equals; an int overflow simply wraps around.
        int result=0;

        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            result += iter.next().hashCode();
        }
        return result;
    }

    /**
     * Copies every element into a fresh SetSort, so the elements
     * themselves need not support clone().
     *
     * @return a clone of Set Sort
     */

    public Object clone() {
        
        SetSort result = new SetSort();
        // Only the element references go into the new HashSet, so the copy and the original share
        // the same element objects.
        result.set.addAll(this.set);
        return result;
    }

    public SetSort insert(Object o) {
        // Working on a clone keeps the receiver unchanged; inserting an element that is already
        // present yields an equal set.
        SetSort result = (SetSort)clone();
        result.set.add(o);
        return result;
    }

    public SetSort delete(Object o) {
        SetSort result = (SetSort)clone();
        result.set.remove(o);
        return result;
    }

    public SetSort union(SetSort s) {
        SetSort result = (SetSort)clone();
        result.set.addAll(s.set);
        return result;
    }

    public SetSort intersection(SetSort s) {
        SetSort result = (SetSort)clone();
        // retainAll keeps only the elements also found in s, so {1,2,3} intersected with {2,3,4}
        // gives {2,3}.
        result.set.retainAll(s.set);
        return result;
    }

    public SetSort difference(SetSort s) {
        SetSort result = (SetSort)clone();
        // For example, {1,2,3} minus {2,4} gives {1}; elements of s that are not in this set have
        // no effect.
        result.set.removeAll(s.set);
        return result;
    }

    /**
     * @returns any one element from the SetSort "set", selected under a uniform distribution
     */
    public static Object chooseRandom(SetSort set) {
        int i = set.size();
        // An empty set has nothing to pick, and nextInt would reject a bound of 0 anyway.
        if (i == 0) {
            throw new RepException("Cannot take an element out of an empty set");
        }
        // nextInt(i) returns an index in 0..i-1, so with 3 elements one of array positions 0, 1 or
        // 2 is taken; the array follows the HashSet's order.
        return set.getSet().toArray()[ NonDet.rnd.nextInt(i) ];
    }

    public static SetSort rest(SetSort set) {
        int i = set.size();
        if (i == 0) {
            throw new RepException("Cannot take an element out of an empty set");
        }
        // Removes one randomly chosen element and returns what is left as a new set; the argument
        // keeps all its elements.
        return delete(set.getSet().toArray()[ NonDet.rnd.nextInt(i) ], set);
    }


    public static BoolSort isEmpty(SetSort set) {
        int i = set.size();
        return BoolSort.lit(i==0);
    }

    public static ADT construct(Parameterization p) {
        // The parameterization is not consulted, and every set built this way starts empty.
        return empty();
    }

    public String toString() {
        Iterator iter = getSetOrdered().iterator();
        String result = "(";
        while (iter.hasNext()) {
            result += iter.next().toString() + " ";
        }
        // trim drops the space after the last element, so two elements a and b print as (a b) and
        // an empty set prints as ().
        result = result.trim() + ")";

        return result;
    }

    public Iterator iterator() {
        return set.iterator();
    }

    public SValue toSValue() {
        SList rep = new SList();
        for (Iterator i = getSetOrdered().iterator(); i.hasNext(); ) {
            // Every element must be an ADT here, or this cast throws ClassCastException.
            ADT adt = (ADT) i.next();
            rep.add(adt.toSValue());
        }
        return toSValue(rep);
    }

    public static ADT construct(SValue svalue) {
        SetSort set = SetSort.empty();
        SList rep = (SList) svalue;
        for (Iterator i = rep.iterator(); i.hasNext(); ) {
            SValue s = (SValue) i.next();
            // Writes straight into the new set's field instead of calling insert, which avoids a
            // clone per element; duplicates in the list collapse into one element.
            set.set.add(ADT.construct(s));
        }
        return set;
    }
}
