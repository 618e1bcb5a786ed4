package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.location;
import com.pelvetor.tioa.util.prettyprinter;

/**
 * A token: the symbol code and text of a lexeme. Tokens made outside the tokenizer have code -1.
 * Tokens are equal when their texts are, also to a String.
 */
public class ltoken extends Node implements Prettyprintable {

    public String str_val;

    public ltoken(int code, String s, location l) {
	sym = code;
	str_val = s;
	// value points to the token itself, so parser actions receive the ltoken.
	value = this;
	locs(l);
	// left and right hold the start line and column, not character offsets.
	left = l.startLine();
	right = l.startCol();
    }

    public ltoken(int code, String s, Scope sc) {
	sym = code;
	str_val = s;
	value = this;
	setScope(sc);
    }

    public ltoken(String s, Scope sc) { this(-1, s, sc); }

    public ltoken(String s, location l, Scope sc) {
	this(-1, s, l);
	setScope(sc);
    }

    public String toString() { return str_val; }

    public boolean equals(Object o) {
	// Only the text is compared, so tokens with different codes or locations can be equal.
	return o instanceof ltoken ? str_val.equals(((ltoken) o).str_val)
	    : o instanceof String ? str_val.equals(o) : false;
    }

    /**
     * Hashes only the text, to match equals.
     */
    public int hashCode() { return str_val.hashCode(); }

    public prettyprinter print(prettyprinter pp) { return pp.put(str_val); }
}
