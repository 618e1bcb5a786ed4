package com.pelvetor.tioa.parser;

import java.util.Vector;

import java_cup.runtime.Symbol;

/**
 * A list of parse nodes or tokens. info holds what a factor's elements share, such as their sort.
 */
public class ListNode<T> extends Node {

    protected Vector<T> v = new Vector<T>();

    public ListNode() { }

    public ListNode<T> add(T t) {
	v.addElement(t);
	// Each added element widens the list's location. Null and non-locatable elements leave it
	// unchanged.
	loc2(t);
	return this;
    }

    public int size() { return v.size(); }

    public T elementAt(int n) { return v.elementAt(n); }

    /**
     * The caller chooses the array type. Callers pass an array sized to size().
     */
    public <E> E[] toArray(E[] a) { return v.toArray(a); }

    private Symbol info;

    public Symbol info() { return info; }

    public ListNode<T> setInfo(Symbol s) {
	info = s;
	return this;
    }
}
