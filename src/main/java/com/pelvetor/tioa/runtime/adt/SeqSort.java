/*
 * Sequences whose operators never change an operand: each edit clones the Vector, changes the copy
 * and returns it. The head and last lookups both go through index, which does the one range check
 * and throws RepException. toSValue writes the elements in order, and construct(SValue) reads them
 * back in that same order through ADT.construct.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implementation of Seq Sort, atop a Vector whose index 0 is the head. Every operation returns a
 * new SeqSort and leaves its operands unchanged. Indexing is 0 based, as in StringSort.
 */
public class SeqSort extends ADT implements Cloneable, Serializable {

    protected Vector seq = new Vector();

    public SeqSort() {
    }

    public static ADT construct(Parameterization p) {
        return empty();
    }

    public static SeqSort empty() {
        return new SeqSort();
    }

    public static SeqSort append(SeqSort s, Object o) {
        SeqSort result = (SeqSort)s.clone();
        result.seq.add(o);
        return result;
    }

    public static SeqSort prepend(Object o, SeqSort s) {
        SeqSort result = (SeqSort)s.clone();
        result.seq.add(0, o);
        return result;
    }

    public static SeqSort catenate(SeqSort s1, SeqSort s2) {
        SeqSort result = (SeqSort)s1.clone();
        // Elements of s2 follow those of s1 in the result; s2 is only read.
        result.seq.addAll(s2.seq);
        return result;
    }

    public static BoolSort in(Object o, SeqSort s) {
        // Vector.contains compares with equals, so an equal but distinct element counts as
        // present.
        return BoolSort.lit(s.seq.contains(o));
    }

    public static Object head(SeqSort s) {
        // On an empty sequence index 0 is not below length 0, so this throws RepException.
        return index(s, NatSort.lit(0));
    }

    public static Object last(SeqSort s) {
        // On an empty sequence this asks for index -1, which index rejects with RepException
        // before the Vector is touched.
        return index(s, IntSort.lit(s.seq.size()-1));
    }

    public static SeqSort tail(SeqSort s) {
        SeqSort result = (SeqSort)s.clone();
        // The check comes after the clone, so only the copy could ever be modified; the operand
        // stays as it was.
        if (result.seq.isEmpty()) {
            throw new RepException("Attempt to take tail() of empty SeqSort");
        }
        result.seq.remove(0);
        return result;
    }

    public static SeqSort init(SeqSort s) {
        SeqSort result = (SeqSort)s.clone();
        if (result.seq.isEmpty()) {
            throw new RepException("Attempt to take init() of empty SeqSort");
        }
        result.seq.remove(result.seq.size()-1);
        return result;
    }

    public static NatSort len(SeqSort s) {
        return NatSort.lit(s.seq.size());
    }

    public static Object index(SeqSort s, Number i) {
        // The bounds are checked on the numeric value before the int cast; for length 3, indices 0
        // to 2 pass while -1 and 3 throw.
        if (i.value < 0 || i.value >= s.seq.size()) {
            throw new RepException("Can't take index "+i+" of a SeqSort of length "+s.seq.size());
        }
        return s.seq.get((int)i.value);
    }

    public Object clone() {
        // Only the Vector is new; the elements are shared with this sequence.
        SeqSort result = new SeqSort();
        result.seq.addAll(seq);
        return result;
    }

    public boolean equals(Object o) {
        // Equality is element by element in order, and hashCode below comes from the same Vector,
        // so equal sequences hash alike.
        return (o instanceof SeqSort) && seq.equals(((SeqSort)o).seq);
    }

    public int hashCode() {
        return seq.hashCode();
    }

    public String toString() {
        String result = "[";
        for (Iterator i = seq.iterator(); i.hasNext(); ) {
            // For elements 1, 2, 3 this builds [1, 2, 3]; an empty sequence gives [].
            result += i.next() + (i.hasNext() ? ", " : "");
        }
        return result + "]";
    }

    public SValue toSValue() {
        SList rep = new SList();
        for (Iterator i = seq.iterator(); i.hasNext(); ) {
            // Every element must be an ADT here, or the cast throws ClassCastException.
            rep.add(((ADT)i.next()).toSValue());
        }
        return toSValue(rep);
    }

    public static ADT construct(SValue svalue) {
        SeqSort result = empty();
        for (Iterator i = ((SList)svalue).iterator(); i.hasNext(); ) {
            result.seq.add(ADT.construct((SValue)i.next()));
        }
        return result;
    }
}
