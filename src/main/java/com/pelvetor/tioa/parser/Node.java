package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.util.Locatable;
import com.pelvetor.tioa.util.location;

import java_cup.runtime.Symbol;

/**
 * Base of the parse tree: a parser symbol with a source location, a scope and a check status.
 */
public class Node extends Symbol implements Locatable {

    public enum status { UNCHECKED, CHECKING_SYMBOLS, OK, BAD, MISSING, UNPARSABLE }

    private status theStatus = status.UNCHECKED;

    public status status() { return theStatus; }
    public void setStatus(status s) { theStatus = s; }
    public void setBadStatus() { theStatus = status.BAD; }

    /**
     * Sets OK or BAD and returns ok.
     */
    public boolean setFinalStatus(boolean ok) {
	// Any status other than OK or BAD is overwritten.
	theStatus = ok ? status.OK : status.BAD;
	return ok;
    }

    private Scope scope;

    public Scope scope() { return scope; }
    public void setScope(Scope s) { scope = s; }

    private location loc = new location();

    public location loc() { return loc; }

    /**
     * Nodes start with symbol code -1. ltoken replaces this with the token's code.
     */
    public Node() { super(-1); }

    // The location setters take tokens, nodes, locations or null; null and other symbols are
    // skipped.

    private void extend(Object x) {
	if (x instanceof Locatable) loc.extend(((Locatable) x).loc());
    }

    public void locs(Object x) {
	// Starts a fresh location and discards any extent set by earlier calls.
	loc = new location();
	extend(x);
    }

    public void locs(Object first, Object last) {
	loc = new location();
	extend(first);
	extend(last);
    }

    /**
     * loc1 and loc2 only widen the current location and never reset it.
     */
    public void loc1(Object first) { extend(first); }
    public void loc2(Object last) { extend(last); }
}
