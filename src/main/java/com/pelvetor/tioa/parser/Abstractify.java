package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.term;

/**
 * Turns arrays of parse nodes into arrays of their abstract forms.
 */
public class Abstractify {

    /**
     * Fills out from index 0 and returns it. out must be at least as long as in.
     */
    public static <S extends Abstractifiable<T>, T> T[] map(S[] in, T[] out) {
	for (int i = 0; i < in.length; i++)
	    out[i] = in[i].makeAbstract();
	return out;
    }

    /**
     * An absent predicate is true.
     */
    public static term predicate(termNode t) {
	return t == null ? booleans.trueTerm : t.makeAbstract();
    }
}
