package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implementation of the priority queue sorts PQ and PMQ, as a Vector kept in priority order with
 * the head at index 0. PQ adds with addMax, so the head is the greatest element; PMQ adds with
 * addMin, so the head is the least. Equal elements stay in the order they were added.
 */
public class PQSort extends ADT implements Cloneable, Serializable {

    protected Vector queue = new Vector();

    public static ADT construct(Parameterization p) {
        // p is ignored; every PQ starts empty.
        return empty();
    }

    public static PQSort empty() {
        return new PQSort();
    }

    public static PQSort addMax(ComparableADT o, PQSort q) {
        return q.add(o, -1);
    }

    public static PQSort addMin(ComparableADT o, PQSort q) {
        return q.add(o, 1);
    }

    public static BoolSort in(Object o, PQSort q) {
        // Membership and count use equals, not compareTo, so an element that compares as 0 but is
        // not equal is not found.
        return BoolSort.lit(q.queue.contains(o));
    }

    public static Object head(PQSort q) {
        if (q.queue.isEmpty()) {
            throw new RepException("Attempt to take head() of empty PQSort");
        }
        // The element itself is returned. PQSort never copies its elements.
        return q.queue.firstElement();
    }

    public static PQSort tail(PQSort q) {
        if (q.queue.isEmpty()) {
            throw new RepException("Attempt to take tail() of empty PQSort");
        }
        // q is left unchanged; only the copy loses its head.
        PQSort result = (PQSort) q.clone();
        result.queue.remove(0);
        return result;
    }

    public static BoolSort isEmpty(PQSort q) {
        return BoolSort.lit(q.queue.isEmpty());
    }

    public static IntSort count(Object o, PQSort q) {
        int n = 0;
        for (Iterator i = q.queue.iterator(); i.hasNext(); ) {
            if (i.next().equals(o)) n++;
        }
        return IntSort.lit(n);
    }

    public static IntSort size(PQSort q) {
        return IntSort.lit(q.queue.size());
    }

    /**
     * o goes before the first element e with sign(e.compareTo(o)) == after, so -1 keeps the
     * greatest first and 1 the least first.
     */
    protected PQSort add(ComparableADT o, int after) {
        // result is the copy. The loop below reads this queue, which holds the same elements in
        // the same order.
        PQSort result = (PQSort) clone();
        int i = 0;
        while (i < queue.size() && Integer.signum(((ComparableADT) queue.get(i)).compareTo(o)) != after) i++;
        result.queue.add(i, o);
        return result;
    }

    public Object clone() {
        PQSort result = new PQSort();
        // Shallow: only the Vector is new.
        result.queue.addAll(queue);
        return result;
    }

    public boolean equals(Object o) {
        return (o instanceof PQSort) && queue.equals(((PQSort) o).queue);
    }

    public int hashCode() {
        return queue.hashCode();
    }

    public String toString() {
        return queue.toString();
    }

    public SValue toSValue() {
        SList rep = new SList();
        for (Iterator i = queue.iterator(); i.hasNext(); ) {
            rep.add(((ADT) i.next()).toSValue());
        }
        return toSValue(rep);
    }

    /**
     * The elements are read back in the order written, which is already priority order.
     */
    public static ADT construct(SValue svalue) {
        PQSort q = empty();
        for (Iterator i = ((SList) svalue).iterator(); i.hasNext(); ) {
            // Each element is appended without comparison, so an out-of-order list stays out of
            // order.
            q.queue.add(ADT.construct((SValue) i.next()));
        }
        return q;
    }
}
