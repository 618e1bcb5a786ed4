package com.pelvetor.tioa.parser;

/**
 * Counts the marks of a sort constructor declaration, e.g. 2 for Map[__,__].
 */
public class CounterNode extends Node {

    private int val;

    public int val() { return val; }

    public CounterNode inc(ltoken mark) {
	// Each mark adds one and widens the location to cover that mark.
	val++;
	loc2(mark);
	return this;
    }
}
