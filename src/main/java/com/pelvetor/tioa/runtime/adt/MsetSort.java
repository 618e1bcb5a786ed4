/*
 * Implements a multiset in which each distinct element maps to an occurrence count in a hash map.
 * The static operator forms delegate to instance methods and wrap int or boolean results as
 * IntSort or BoolSort. Each modifier clones the receiver, edits the copy's map and returns it, so
 * the caller's original value stays unchanged. Counts are summed for size and weighted for random
 * choice. Union, intersection and difference combine counts by max, min and subtraction.
 * Element-count pairs, ordered by their text, make up both the printed form and the S-expression
 * form.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.ToStringComparator;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SNumber;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class MsetSort extends ADT implements Cloneable, Enumerable, Serializable {
	
	/**
	 * Holds an Integer count for each distinct element; insert, delete, intersection and
	 * difference never leave a zero count behind, but construct(SValue) stores counts as read.
	 */
	protected Map map = new HashMap();

	/** Constructors */
	public static ADT construct(Parameterization p) {
		// The parameterization is ignored, so every construction starts from the empty multiset.
		return empty();
	}

	public static MsetSort empty() {
		return new MsetSort();
	}

	public static MsetSort singleton(Object o) {
		return (new MsetSort()).insert(o);
	}

	/** Manipulators */
	public static MsetSort insert(Object o, MsetSort s) {
		return s.insert(o);
	}

	public static MsetSort delete(Object o, MsetSort s) {
		return s.delete(o);
	}

	/** Predicates */
	public static BoolSort isIn(Object o, MsetSort s) {
		// Membership means a positive count, so an element that was never inserted counts as 0 and
		// yields false.
		return BoolSort.lit(s.count(o) > 0);
	}

	public static MsetSort union(MsetSort s1, MsetSort s2) {
		return s1.union(s2);
	}

	public static MsetSort intersection(MsetSort s1, MsetSort s2) {
		return s1.intersection(s2);
	}

	public static MsetSort difference(MsetSort s1, MsetSort s2) {
		return s1.difference(s2);
	}

	public static BoolSort isSubset(MsetSort s1, MsetSort s2) {
		return BoolSort.lit(s1.isSubset(s2));
	}

	public static BoolSort isSubsetEq(MsetSort s1, MsetSort s2) {
		return BoolSort.lit(s1.isSubsetEq(s2));
	}

	public static BoolSort isSupset(MsetSort s1, MsetSort s2) {
		return BoolSort.lit(s1.isSupset(s2));
	}

	public static BoolSort isSupsetEq(MsetSort s1, MsetSort s2) {
		return BoolSort.lit(s1.isSupsetEq(s2));
	}

	/** Selectors */
	public static IntSort size(MsetSort s) {
		return IntSort.lit(s.size());
	}

	public static IntSort count(Object o, MsetSort s) {
		return IntSort.lit(s.count(o));
	}

	public static ADT chooseRandom(MsetSort s) {
		return s.chooseRandom();
	}

	public static BoolSort isEmpty(MsetSort set) {
		int i = set.size();
		if (i == 0)
			return BoolSort.lit(true);
		else
			return BoolSort.lit(false);
	}

	public static MsetSort rest(MsetSort set) {
		// Removes one occurrence of a randomly drawn element; on an empty multiset chooseRandom
		// throws before delete runs.
		return set.delete(set.chooseRandom());
	}

	/** Equality and Comparison */
	public boolean equals(Object o) {
		if (!(o instanceof MsetSort))
			return false;
		MsetSort m = (MsetSort) o;
		// Two multisets are equal when each is contained in the other count by count, so map
		// iteration order plays no part.
		if (isSubsetEq(m) && isSupsetEq(m))
			return true;
		else
			return false;
	}

	public int hashCode() {
		int result = 0;
		// Sums only the element hashes and ignores counts, so {a:1} and {a:2} share a hash.
		for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
			Object element = iter.next();
			result += element.hashCode();
		}
		return result;
	}

	/** Accessors */
	public int count(Object o) {
		// An absent element reports 0 instead of failing on a missing Integer.
		if (map.containsKey(o)) {
			Integer i = (Integer) map.get(o);
			return i.intValue();
		}
		return 0;
	}

	public int size() {
		// Size counts duplicates, so {a:2, b:1} gives 3; no running total is stored, so every call
		// walks all counts.
		int total = 0;
		Collection values = map.values();
		for (Iterator iter = values.iterator(); iter.hasNext(); ) {
			Integer i = (Integer) iter.next();
			total += i.intValue();
		}
		return total;
	}
	public ADT chooseRandom() {
		int elt = size(); /* TODO: Not efficient */
		if (elt == 0) {
			// An empty multiset has nothing to draw, and Random.nextInt would also reject a zero
			// bound.
			throw new RepException("No elements in MSet");
		}
		/* Choose a random number between 0 and elt-1 */
		elt = NonDet.rnd.nextInt(elt);
		/* Iterate and find the corresponding element */
		Iterator i = map.keySet().iterator();
		// The index comes from the shared NonDet generator, so NonDet.setSeed makes the choice
		// reproducible. The loop walks keys in hash-map order, subtracting each count until the
		// index falls inside one. For {a:2, b:3} with a drawn 3, a's 2 leaves 1, which is below
		// b's 3, so b is returned. Each element is picked with probability count/size, and keys
		// must be ADT instances for the cast.
		ADT result = (ADT) i.next();
		Integer count = (Integer) map.get(result);
		while (elt >= count.intValue()) {
			elt -= count.intValue();
			result = (ADT) i.next();
			count = (Integer) map.get(result);
		}
		return result;
	}

	/**
	 * Strict subset: no element has a higher count here than in mset, and the two differ.
	 */
	public boolean isSubset(MsetSort mset) {
		return isSubsetEq(mset) && !equals(mset);
	}

	public boolean isSupset(MsetSort mset) {
		return isSupsetEq(mset) && !equals(mset);
	}

	public boolean isSubsetEq(MsetSort mset) {
		// Only this multiset's keys need checking, because a key present only in mset counts 0
		// here and cannot break the relation.
		for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
			Object key = iter.next();
			if (count(key) > mset.count(key)) {
				return false;
			}
		}
		return true;
	}

	public boolean isSupsetEq(MsetSort mset) {
		// Checks containment from the other side, reusing the count comparison in isSubsetEq.
		return mset.isSubsetEq(this);
	}

	public String toString() {	
		String result = "(";
		// sort by toString
		TreeSet ts = new TreeSet(new ToStringComparator());
		// Entries are ordered by their text through ToStringComparator, so the printed form does
		// not depend on hash-map order.
		ts.addAll(map.entrySet());
		for (Iterator iter = ts.iterator(); iter.hasNext(); ) {
		     Map.Entry entry = (Map.Entry) iter.next();
		     Object key = entry.getKey();
			 Integer value = (Integer) entry.getValue();
			 // Zero counts are left out of the text, so a map holding only zero entries prints as
			 // ().
			 if (value.intValue() != 0) {
				 result += "(" + key + " " + value.intValue() + ") ";
			 }
		}
		// Trimming drops the space after the last pair, giving the shape ((x 2) (y 1)).
		result = result.trim() + ")";
		return result;
	}

	public Object clone() {
		MsetSort result = new MsetSort();
		// Copies the entries into a fresh map; the Integer counts are immutable, so later puts on
		// the copy leave this map unchanged, while the element objects themselves are shared.
		result.map.putAll(map);
		return result;
	}

	public MsetSort insert(Object o) {
		MsetSort result = (MsetSort) clone();
		// Reads the count from this multiset rather than the copy, which holds the same value
		// before the put.
		result.map.put(o, new Integer(count(o) + 1));
		return result;
	}

	public MsetSort delete(Object o) {
		MsetSort result = (MsetSort) clone();
		// A count above 1 drops by one, a count of 1 removes the key so no zero entry remains, and
		// an absent element returns an unchanged copy.
		if (count(o) > 1) {
			result.map.put(o, new Integer(count(o) - 1));
			return result;
		} else if (count(o) > 0) {
			result.map.remove(o);
			return result;
		} else { // count(o) == 0
			return result;
		}
	}

	public MsetSort union(MsetSort mset) {
		MsetSort result = (MsetSort) clone();
		for (Iterator iter = mset.map.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			// Union keeps the larger count for each element, so {a:2} with {a:1, b:1} gives {a:2,
			// b:1}; keys found only in this multiset survive from the clone.
			int newCount = Math.max(((Integer) entry.getValue()).intValue(), count(key));
			result.map.put(key, new Integer(newCount));
		}
		return result;
	}

	public MsetSort intersection(MsetSort mset) {
		// Starts empty rather than from a clone, since only elements present in both multisets can
		// survive.
		MsetSort result = new MsetSort();
		for (Iterator iter = mset.map.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			int newCount = Math.min(((Integer) entry.getValue()).intValue(), count(key));
			// A minimum of zero is skipped, so elements missing from this multiset never appear in
			// the result.
			if (newCount > 0) {
				result.map.put(key, new Integer(newCount));
			}
		}
		return result;
	}

	public MsetSort difference(MsetSort mset) {
		MsetSort result = (MsetSort) clone();
		for (Iterator iter = mset.map.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			// Subtraction is floored at 0: {a:3} minus {a:5} removes a, while {a:3} minus {a:1}
			// leaves {a:2}.
			int newCount = Math.max(count(key)-((Integer) entry.getValue()).intValue(), 0);
			if (newCount == 0) {
				result.map.remove(key);
			} else {
				result.map.put(key, new Integer(newCount));
			}
		}
		return result;
	}

	public Iterator iterator() {
		// Builds a separate list that repeats each element by its count, so {a:2} yields a twice,
		// in hash-map order.
		ArrayList elements = new ArrayList();
		for (Iterator keys = map.keySet().iterator(); keys.hasNext(); ) {
			ADT adt = (ADT) keys.next();
			int count = ((Integer) map.get(adt)).intValue();
			for (int i = 0; i < count; i++) {
				elements.add(adt);
			}
		}
		return elements.iterator();
	}

	public SValue toSValue() {
		SList rep = new SList();
		// sort by toString
		TreeSet ts = new TreeSet(new ToStringComparator());
		// Keys are sorted by their text so that the pair list comes out in the same order on every
		// run.
		ts.addAll(map.keySet());
		for (Iterator i = ts.iterator(); i.hasNext(); ) {
			ADT adt = (ADT) i.next();
			int count = ((Integer) map.get(adt)).intValue();
			SList entry = new SList();
			entry.add(adt.toSValue());
			entry.add(new SNumber(count));
			rep.add(entry);
		}
		// Each entry is a two-element list of the element's SValue and its count; the inherited
		// toSValue(rep) completes the representation.
		return toSValue(rep);
	}

	public static ADT construct(SValue svalue) {
		MsetSort set = empty();
		// Expects a list of (element count) pairs and rebuilds each element through ADT.construct;
		// input that is not a list fails the cast with ClassCastException.
		SList rep = (SList) svalue;
		for (Iterator i = rep.iterator(); i.hasNext(); ) {
			SList entry = (SList) i.next();
			ADT adt = ADT.construct(entry.getSValue(0));
			int count = ((SNumber) entry.get(1)).intValue();
			set.map.put(adt, new Integer(count));
		}
		return set;
	}
}
