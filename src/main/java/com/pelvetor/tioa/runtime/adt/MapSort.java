package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.ToStringComparator;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementation of Map Sort: a finite map from key tuples to values, held in a HashMap keyed by
 * IndexSeq. The operators come in array mode, so each takes one Object[] holding the map first,
 * then the keys and, for update, the new value last. Every operation returns a new map.
 */
public class MapSort extends ADT implements Cloneable, Serializable {

    protected Map map = new HashMap();

    public static ADT construct(Parameterization p) {
	return empty();
    }

    public static MapSort empty() {
	return new MapSort();
    }

    /** {m, k1, ..., kn, v}: m with k1..kn bound to v */
    public static MapSort update(Object[] a) {
	// Cloning first leaves the argument map unchanged and keeps a MappSort's class.
	MapSort result = (MapSort) ((MapSort) a[0]).clone();
	// The last element is the value, and a[1] to a[length-2] form the key. Example: {m, 3, 4, v}
	// binds [3, 4] to v.
	result.map.put(keys(a, a.length - 1), a[a.length - 1]);
	return result;
    }

    /** {m, k1, ..., kn}: whether m binds k1..kn */
    public static BoolSort defined(Object[] a) {
	// Here every element after the map is a key.
	return BoolSort.lit(((MapSort) a[0]).map.containsKey(keys(a, a.length)));
    }

    /** {m, k1, ..., kn}: the value bound to k1..kn */
    public static Object get(Object[] a) {
	Object v = ((MapSort) a[0]).map.get(keys(a, a.length));
	// A missing key raises RepException instead of returning null.
	if (v == null) {
	    throw new RepException("Map has no value at " + keys(a, a.length));
	}
	return v;
    }

    /** the keys a[1] up to, not including, a[end] */
    protected static IndexSeq keys(Object[] a, int end) {
	// Example: a = {m, 3, 4} with end 3 gives [3, 4]. An end of 1 gives an empty key.
	return new IndexSeq(Arrays.copyOfRange(a, 1, end));
    }

    public Object clone() {
	// Keeps the run-time class, so the operators work on MappSorts too.
	try {
	    MapSort result = (MapSort) super.clone();
	    // A fresh HashMap lets the copy be updated without touching the original. Keys and values
	    // are shared.
	    result.map = new HashMap(map);
	    return result;
	} catch (CloneNotSupportedException e) {
	    throw new Error(e);
	}
    }

    public boolean equals(Object o) {
	return (o instanceof MapSort) && map.equals(((MapSort) o).map);
    }

    public int hashCode() {
	return map.hashCode();
    }

    public String toString() {
	// Entries are sorted by string form, so the output does not depend on HashMap order.
	TreeMap tm = new TreeMap(new ToStringComparator());
	tm.putAll(map);
	String result = "(";
	for (Iterator i = tm.entrySet().iterator(); i.hasNext(); ) {
	    Map.Entry e = (Map.Entry) i.next();
	    result += "(" + e.getKey() + " " + e.getValue() + ")" + (i.hasNext() ? " " : "");
	}
	return result + ")";
    }

    /**
     * The representation is a list of (index value) pairs, as in ArraySort.
     */
    public SValue toSValue() {
	SList rep = new SList();
	TreeMap tm = new TreeMap(new ToStringComparator());
	tm.putAll(map);
	for (Iterator i = tm.entrySet().iterator(); i.hasNext(); ) {
	    Map.Entry e = (Map.Entry) i.next();
	    SList entry = new SList();
	    entry.add(((IndexSeq) e.getKey()).toSValue());
	    entry.add(((ADT) e.getValue()).toSValue());
	    rep.add(entry);
	}
	return toSValue(rep);
    }

    public static ADT construct(SValue svalue) {
	return fill(empty(), svalue);
    }

    protected static MapSort fill(MapSort m, SValue svalue) {
	for (Iterator i = ((SList) svalue).iterator(); i.hasNext(); ) {
	    SList entry = (SList) i.next();
	    // Each entry is an (index value) pair, as written by toSValue.
	    m.map.put(new IndexSeq((SValue) entry.get(0)), ADT.construct((SValue) entry.get(1)));
	}
	return m;
    }
}
