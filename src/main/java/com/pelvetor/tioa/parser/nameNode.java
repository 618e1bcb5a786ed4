package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.opSym;

/**
 * The name of an operator as written: an opSym with a location and a scope. Kinds are those of
 * opSym.
 */
public class nameNode extends Node {
    private opSym sym;

    public opSym sym() { return sym; }
    public int kind() { return sym.kind(); }
    public String string() { return sym.string(); }

    public nameNode(int kind, ltoken t) {
	// The scope is copied from the token now. Later changes to the token's scope are not followed.
	sym = new opSym(kind, t.toString());
	locs(t);
	setScope(t.scope());
    }

    /**
     * The symbol is filled in later by mix, ite or sel.
     */
    public nameNode(Scope sc) { setScope(sc); }

    public nameNode(opSym s, Scope sc) {
	sym = s;
	setScope(sc);
    }

    public static nameNode makeFunction(String s, int arity, Scope sc) {
	opSym o = new opSym(opSym.FCT, s);
	o.setArity(arity);
	return new nameNode(o, sc);
    }

    /**
     * The selector named by the right side of a dot term.
     */
    public static nameNode makeSelection(nameNode dot, nameNode field) {
	nameNode n = new nameNode(new opSym(opSym.SELECT, field.string()), field.scope());
	// The location runs from the dot to the field name.
	n.locs(dot, field);
	return n;
    }

    /**
     * A null side counts as no argument there.
     */
    public nameNode mix(Boolean argBefore, ltoken open, int nBetween, ltoken close, Boolean argAfter) {
	sym = new opSym(argBefore != null && argBefore, open.toString(), nBetween,
			close.toString(), argAfter != null && argAfter);
	locs(open, close);
	return this;
    }

    private int nBetween() {
	// Argument places between open and close. With arity 3 and arguments before and after, this
	// gives 1.
	return sym.arity() - (sym.argBefore() ? 1 : 0) - (sym.argAfter() ? 1 : 0);
    }

    public void addBefore() {
	// A new opSym is built, keeping the close string and the argument after.
	sym = new opSym(true, sym.string(), nBetween(), sym.closeString(), sym.argAfter());
    }

    public void addAfter() {
	sym = new opSym(sym.argBefore(), sym.string(), nBetween(), sym.closeString(), true);
    }

    public nameNode ite(ltoken i, ltoken e) {
	sym = new opSym(opSym.IF, "if");
	locs(i, e);
	return this;
    }

    public nameNode sel(Boolean marker, ltoken dot, ltoken id) {
	sym = new opSym(opSym.SELECT, id.toString());
	// A null marker leaves the selector's marker as opSym sets it.
	if (marker != null) sym.setSelectionMarker(marker);
	locs(dot, id);
	return this;
    }

    public boolean isDot() { return sym.equals(opSym.dotSym); }
    public boolean isEqualityOp() { return sym.isEqualitySym(); }
    public boolean isLogicalOp() { return sym.isLogicalSym(); }

    public boolean equals(Object o) {
	// Equality and hashing use the symbol only. Location and scope are ignored.
	return o instanceof nameNode && sym.equals(((nameNode) o).sym);
    }

    public int hashCode() { return sym.hashCode(); }

    public String toString() { return sym.string(); }
}
