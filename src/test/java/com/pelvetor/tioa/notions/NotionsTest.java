/*
 * Exercises the logical core of the notions package: capture-avoiding substitution as printed by
 * the substitution demo, signatures built with the range first or last, the sort order with its
 * numeric subsort chain, variable identity and interning, and Context copies that record
 * equalities apart from their source. Each test builds its own sorts, operators and terms, apart
 * from the shared built-in sorts such as boolSort, realSort and typeSort.
 */
package com.pelvetor.tioa.notions;

import static org.junit.Assert.*;

import com.pelvetor.tioa.util.UtilTest;
import com.pelvetor.tioa.util.sortAlgorithms;
import java.util.Vector;
import org.junit.Test;

public class NotionsTest {

    @Test public void substitutionDemoRenamesCapturingBinders() {
	// Collapsing every whitespace run to one space lets the checks below ignore how the demo lays
	// out its lines.
	String out = UtilTest.run(() -> substitution.main(new String[0])).replaceAll("\\s+", " ");
	// The substitution under test maps v3 to f(v0, v1); applied to f(v0, v3), only the free v3 is
	// replaced.
	assertTrue(out.contains("v3 <- f(v0, v1)"));
	assertTrue(out.contains("f(v0, v3) -> f(v0, f(v0, v1))"));
	// no capture: the binder stays
	assertTrue(out.contains("\\E v1: s R(v0, v1) -> \\E v1: s R(v0, v1)"));
	// v1 -> v0 would be captured by \E v0, so the binder is renamed
	assertTrue(out.matches(".*\\\\E v0: s R\\(v0, v1\\) -> \\\\E (v0_\\d+): s R\\(\\1, v0\\).*"));
	// v3 -> f(v0,v1) would be captured by \E v1
	assertTrue(out.matches(".*-> \\\\E (v1_\\d+): s R\\(\\1, f\\(v0, v1\\)\\) /\\\\ R\\(v0, f\\(v0, v1\\)\\).*"));
    }

    @Test public void signaturesMatchWhateverConstructorBuiltThem() {
	sort a = new sort("A"), b = new sort("B");
	signature rangeLast = new signature(a, b, sort.boolSort);
	// The range-first constructor takes the domain as an array; both forms must be similar with
	// equal hash codes, and arity and domain(1) index the domain only, never the range.
	signature rangeFirst = new signature(sort.boolSort, new sort[] {a, b});
	assertTrue(rangeLast.similar(rangeFirst));
	assertEquals(rangeLast.hashCode(), rangeFirst.hashCode());
	assertEquals(2, rangeFirst.arity());
	assertEquals(b, rangeFirst.domain(1));
	// Domain order and range both count: swapping A and B, or using A as the range instead of
	// Bool, makes the signatures dissimilar.
	assertFalse(rangeLast.similar(new signature(b, a, sort.boolSort)));
	assertFalse(rangeLast.similar(new signature(a, b, a)));
	// The S-value lists the domain sorts by uid in parentheses, then the range; boolSort prints as
	// s0.
	assertEquals("((s" + a.uid() + " s" + b.uid() + ") s0)", rangeLast.toSValue().toString());

	// Operators with the same symbol and similar signatures are equal and share a uid whichever
	// constructor built the signature, while a reversed domain gives another uid.
	operator p = new operator(new opSym(opSym.FCT, "p"), rangeLast);
	operator p2 = new operator(new opSym(opSym.FCT, "p"), rangeFirst);
	assertEquals(p, p2);
	assertEquals(p.uid(), p2.uid());
	assertNotEquals(p.uid(), new operator(new opSym(opSym.FCT, "p"), new signature(b, a, sort.boolSort)).uid());

	// term.make checks argument sorts against the domain in order, so x: A then y: B fits p, and y
	// then x raises InternalError.
	term x = new term(new variable("x", a, 15)), y = new term(new variable("y", b, 15));
	assertEquals(sort.boolSort, term.make(p, x, y).sort());
	try {
	    term.make(p, y, x);
	    fail("arguments of the wrong sorts");
	} catch (InternalError e) { }
    }

    @Test public void sortOrderFollowsTheNumericTower() {
	// compareIds gives -1 or 1 along Nat, Int, Real and AugmentedReal, 0 for DiscreteReal against
	// Real and for equal names, and -2 for Bool against Int.
	assertEquals(-1, sort.compareIds("Nat", "Int"));
	assertEquals(-1, sort.compareIds("Int", "AugmentedReal"));
	assertEquals(1, sort.compareIds("Real", "Int"));
	assertEquals(0, sort.compareIds("DiscreteReal", "Real"));
	assertEquals(0, sort.compareIds("Foo", "Foo"));
	assertEquals(-2, sort.compareIds("Bool", "Int"));
	sort i = new sort("Int");
	assertTrue(sort.isSubsort(i, sort.realSort));
	assertFalse(sort.isSubsort(sort.realSort, i));
	assertTrue(i.hasNumerals());
	assertFalse(sort.boolSort.hasNumerals());
	// Subsorting goes through constructor arguments: Set[Int] is a subsort of a separately built
	// Set[Int], but Set[Nat] is not a subsort of Set[Int].
	sortConstructor set = new sortConstructor("Set", 1);
	sort setInt = new sort(set, new sort[] {i});
	assertTrue(sort.isSubsort(setInt, new sort(new sortConstructor("Set", 1), new sort[] {new sort("Int")})));
	assertFalse(sort.isSubsort(new sort(set, new sort[] {new sort("Nat")}), setInt));
	assertEquals("s0", sort.boolSort.toSValue().toString());
	assertEquals("s1", sort.typeSort.toSValue().toString());
	assertEquals("Set[Int]", setInt.toString());

	// After quicksort on a mixed vector, each neighbouring pair must be strictly increasing under
	// compareTo, with boolSort first.
	Vector<sort> v = new Vector<sort>();
	v.add(setInt); v.add(sort.typeSort); v.add(i); v.add(sort.boolSort); v.add(sort.realSort);
	sortAlgorithms.quicksort(v);
	for (int k = 1; k < v.size(); k++)
	    assertTrue(v.get(k - 1).compareTo(v.get(k)) < 0);
	assertEquals(sort.boolSort, v.get(0));
    }

    @Test public void variablesAreIdentifiedByIdSortAndKind() {
	sort s = new sort("S");
	variable x = new variable("x", s, 5);
	assertEquals(x, new variable("x", s, 5));
	// intern hands back the object x itself for an equal new variable, so equal variables end up
	// sharing one instance.
	assertSame(x, new variable("x", s, 5).intern());
	assertNotEquals(x, new variable("x", s, 13));
	// makeDifferentInternal gives a variable unequal to x that prints the same;
	// makeDifferentExternal instead changes the printed name and keeps the sort.
	variable inner = x.makeDifferentInternal(15);
	assertNotEquals(x, inner);
	assertEquals(x.toString(), inner.toString());
	assertEquals("x: S", variable.externalRep("x", s));
	variable fresh = x.makeDifferentExternal();
	assertNotEquals(x.toString(), fresh.toString());
	assertEquals(s, fresh.sort());
	// two distinct variables that print alike may not be free in one term
	operator f = new operator(new opSym(opSym.FCT, "f"), new signature(s, s, s));
	// A term whose free variables include two distinct variables that print alike is rejected with
	// InternalError.
	try {
	    new term(f, new term[] {new term(x), new term(inner)});
	    fail("distinct variables x: S");
	} catch (InternalError e) { }
    }

    @Test public void contextCopiesKeepTrialEquationsApart() {
	sort s = new sort("C");
	operator f = new operator(new opSym(opSym.FCT, "f"), new signature(s, s));
	term a = term.make(new operator(new opSym(opSym.CONST, "a"), new signature(s)));
	term b = term.make(new operator(new opSym(opSym.CONST, "b"), new signature(s)));
	// f(a) and f(b) are registered before the copy; equating a and b in the copy must make them
	// equivalent there by congruence while the original stays unchanged.
	Context x = new Context();
	x.isEquiv(term.make(f, a), term.make(f, b));
	Context x1 = x.copy();
	x1.equate(a, b);
	assertTrue(x1.isEquiv(term.make(f, a), term.make(f, b)));
	assertFalse(x.isEquiv(term.make(f, a), term.make(f, b)));

	// a quantified term beside an application over the same body
	variable v = new variable("v", s, 15);
	operator r = new operator(new opSym(opSym.FCT, "r"), new signature(s, sort.boolSort));
	term body = term.make(r, new term(v)), p = term.make(new operator(new opSym(opSym.CONST, "p"), new signature(sort.boolSort)));
	// These calls register the negations and an existential over the same body; after p = body,
	// congruence must still reach the negations despite the quantified term beside them.
	x.isEquiv(booleans.negate(p), booleans.negate(body));
	x.isEquiv(new term(new quantifier(quantifier.EXISTS, v), body), booleans.trueTerm);
	x.equate(p, body);
	assertTrue(x.isEquiv(booleans.negate(p), booleans.negate(body)));

	// Equating true with false makes the context unsound, and a copy keeps that state.
	x.equate(booleans.trueTerm, booleans.falseTerm);
	assertTrue(x.copy().unsound());
    }
}
