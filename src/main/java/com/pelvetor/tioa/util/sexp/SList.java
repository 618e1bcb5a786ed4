/*
 * A list s-expression that wraps one LinkedList and implements java.util.List by handing each List
 * method to it, so changes made through the List interface act directly on the backing list. The
 * typed getters fetch an element by index and either return it in the wanted form or throw
 * SValueException. print and write walk the elements in order, going into nested SValues and
 * turning any other object into its string. replace builds a new tree with the pattern swapped
 * out, and equality and hash code come from the backing list.
 */
package com.pelvetor.tioa.util.sexp;

import com.pelvetor.tioa.util.iprinter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/** A list s-expression: a java.util.List of its elements, with typed getters. */
public class SList extends SValue implements List {
    /**
     * The backing list for every method below; it is set once and never reassigned.
     */
    private final LinkedList elements;

    public SList() {
	elements = new LinkedList();
    }

    /**
     * The new LinkedList holds its own copy of the array's elements, so later changes to v do not
     * show up in this list.
     */
    public SList(SValue[] v) {
	elements = new LinkedList(Arrays.asList(v));
    }

    /**
     * Copies the elements of l, so later changes to l do not show up in this list.
     */
    public SList(List l) {
	elements = new LinkedList(l);
    }

    public SList getSList(int i) throws SValueException {
	return SExp.getSList(get(i));
    }

    public String getString(int i) throws SValueException {
	return SExp.getString(get(i));
    }

    public SString getSString(int i) throws SValueException {
	Object o = get(i);
	// SNumber extends SString, so a number element also passes this test and is returned as an
	// SString.
	if (o instanceof SString) return (SString) o;
	throw new SValueException("string", SExp.kind(o), SExp.asSValue(o));
    }

    public SValue getSValue(int i) {
	return (SValue) get(i);
    }

    public double getNumber(int i) throws SValueException {
	Object o = get(i);
	// Only an SNumber is accepted, so an SString whose text is "2" fails here.
	if (o instanceof SNumber) return ((SNumber) o).doubleValue();
	throw new SValueException("number", SExp.kind(o), SExp.asSValue(o));
    }

    public int getInt(int i) throws SValueException {
	// The cast drops the fraction: 2.9 gives 2 and -2.9 gives -2, values beyond the int range
	// clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0.
	return (int) getNumber(i);
    }

    /** The elements from index from on. */
    public SList rest(int from) {
	// subList is only a view, but the constructor copies it, so the result is independent of this
	// list. A from equal to size() gives an empty list; a negative from, or one above size(),
	// throws IndexOutOfBoundsException.
	return new SList(elements.subList(from, elements.size()));
    }

    /**
     * Both of these throw NoSuchElementException when the list is empty.
     */
    public Object getFirst() { return elements.getFirst(); }
    public Object getLast() { return elements.getLast(); }

    public iprinter print(iprinter ip) {
	ip.align();
	for (Object o : elements) {
	    if (o instanceof SValue) ((SValue) o).print(ip);
	    else ip.put(String.valueOf(o));
	}
	return ip.end();
    }

    public void write(SWriter w) throws IOException {
	w.write("(");
	boolean first = true;
	for (Object o : elements) {
	    // A space goes only between elements, so a, b, c writes as "(a b c)" and an empty list
	    // writes as "()".
	    if (!first) w.write(" ");
	    first = false;
	    if (o instanceof SValue) w.write((SValue) o);
	    else w.write(String.valueOf(o));
	}
	w.write(")");
    }

    public SValue replace(SValue pattern, SValue replacement) {
	// The whole list is compared before its elements. On a match the replacement is returned and
	// nothing inside it is searched. Otherwise each SValue element is replaced recursively, other
	// objects are kept as they are, and this list is left unchanged.
	if (equals(pattern)) return replacement;
	SList r = new SList();
	for (Object o : elements)
	    r.add(o instanceof SValue ? ((SValue) o).replace(pattern, replacement) : o);
	return r;
    }

    public boolean equals(Object o) {
	// Only another SList can be equal, so a plain LinkedList with the same elements is not.
	return (o instanceof SList) && elements.equals(((SList) o).elements);
    }

    public int hashCode() { return elements.hashCode(); }

    // java.util.List, by delegation
    public int size() { return elements.size(); }
    public boolean isEmpty() { return elements.isEmpty(); }
    public boolean contains(Object o) { return elements.contains(o); }
    public Iterator iterator() { return elements.iterator(); }
    public Object[] toArray() { return elements.toArray(); }
    public Object[] toArray(Object[] a) { return elements.toArray(a); }
    public boolean add(Object o) { return elements.add(o); }
    public boolean remove(Object o) { return elements.remove(o); }
    public boolean containsAll(Collection c) { return elements.containsAll(c); }
    public boolean addAll(Collection c) { return elements.addAll(c); }
    public boolean addAll(int i, Collection c) { return elements.addAll(i, c); }
    public boolean removeAll(Collection c) { return elements.removeAll(c); }
    public boolean retainAll(Collection c) { return elements.retainAll(c); }
    public void clear() { elements.clear(); }
    public Object get(int i) { return elements.get(i); }
    public Object set(int i, Object o) { return elements.set(i, o); }
    public void add(int i, Object o) { elements.add(i, o); }
    public Object remove(int i) { return elements.remove(i); }
    public int indexOf(Object o) { return elements.indexOf(o); }
    public int lastIndexOf(Object o) { return elements.lastIndexOf(o); }
    public ListIterator listIterator() { return elements.listIterator(); }
    public ListIterator listIterator(int i) { return elements.listIterator(i); }
    /**
     * Unlike rest, this returns a live view, so changes made through it change this SList.
     */
    public List subList(int from, int to) { return elements.subList(from, to); }
}
