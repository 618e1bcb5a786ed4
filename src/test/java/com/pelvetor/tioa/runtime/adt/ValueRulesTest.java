/*
 * Checks the runtime values of the built-in sorts: mixed Int, Nat and Real arithmetic, set and
 * multiset relations, zero-based sequences, priority queues, maps over key tuples and search
 * trees. Bad operations are expected to throw RepException. Values built by ADT.construct from
 * S-expressions must equal construct applied to their own toSValue output. The helpers i and n
 * build Int and Nat literals from doubles.
 */
package com.pelvetor.tioa.runtime.adt;

import static org.junit.Assert.*;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SParser;
import com.pelvetor.tioa.util.sexp.SValue;
import org.junit.Test;

public class ValueRulesTest {
    /**
     * lit takes a double, so a non-whole value such as 2.5 is rejected with RepException.
     */
    static IntSort i(double v) { return IntSort.lit(v); }
    static NatSort n(double v) { return NatSort.lit(v); }

    @Test public void arithmeticMixesIntNatAndReal() {
	// Nat 2 plus Int -5 gives Int -3, and two Nats added give an IntSort result.
	assertEquals(i(-3), IntSort.add(n(2), i(-5)));
	assertEquals(IntSort.class, IntSort.add(n(2), n(3)).getClass());
	// Integer division truncates, 7 by 2 giving 3, while RealSort.div of 1 by 2 gives 0.5.
	assertEquals(i(3), IntSort.intdiv(i(7), n(2)));
	assertEquals(RealSort.lit(0.5), RealSort.div(i(1), n(2)));
	assertTrue(IntSort.lt(n(2), i(3)).booleanValue());
	// Nat subtraction below zero (2 - 5) and division by Int zero both throw.
	try { NatSort.sub(n(2), n(5)); fail(); } catch (RepException e) { }
	try { IntSort.lit(2.5); fail(); } catch (RepException e) { }
	try { RealSort.div(RealSort.lit(1), i(0)); fail(); } catch (RepException e) { }
    }

    @Test public void setRelationsAreStrictOrNot() {
	// s12 is {1, 2} and s123 is {1, 2, 3}; isSubset is strict, so s12 is no subset of itself, and
	// inserting 1 again leaves the size at 3.
	SetSort s12 = SetSort.insert(i(2), SetSort.singleton(i(1)));
	SetSort s123 = SetSort.insert(i(3), s12);
	assertTrue(SetSort.isSubset(s12, s123).booleanValue());
	assertFalse(SetSort.isSubset(s12, s12).booleanValue());
	assertTrue(SetSort.isSubsetEq(s12, s12).booleanValue());
	assertTrue(SetSort.isSupset(s123, s12).booleanValue());
	assertEquals(i(3), SetSort.size(SetSort.insert(i(1), s123)));
    }

    @Test public void msetRelationsCountMultiplicity() {
	// a1 is {1}, a2 is {1, 1} and a1b5 is {1, 2, 2, 2, 2, 2}; a1b5 is no subset of a2 because a2
	// holds no 2, and size counts all six copies.
	MsetSort a1 = MsetSort.singleton(i(1));
	MsetSort a2 = MsetSort.insert(i(1), a1);
	MsetSort a1b5 = a1;
	for (int k = 0; k < 5; k++) a1b5 = MsetSort.insert(i(2), a1b5);
	assertTrue(MsetSort.isSubset(a1, a2).booleanValue());
	assertFalse(MsetSort.isSubset(a1b5, a2).booleanValue());
	assertFalse(MsetSort.isSubset(a2, a2).booleanValue());
	assertTrue(MsetSort.isSubsetEq(a2, a2).booleanValue());
	assertTrue(MsetSort.isSupset(a2, a1).booleanValue());
	assertFalse(MsetSort.isSupset(a2, a1b5).booleanValue());
	assertEquals(i(6), MsetSort.size(a1b5));
	assertEquals(i(5), MsetSort.count(i(2), a1b5));
    }

    @Test public void seqIsZeroBasedAndRejectsEmptyTails() {
	// s is [1, 2, 3]: index 1 gives 2, so indexing starts at 0, index 3 is past the end, and init
	// drops the last element, leaving length 2.
	SeqSort s = SeqSort.prepend(i(1), SeqSort.append(SeqSort.append(SeqSort.empty(), i(2)), i(3)));
	assertEquals(i(1), SeqSort.head(s));
	assertEquals(i(3), SeqSort.last(s));
	assertEquals(i(2), SeqSort.index(s, n(1)));
	assertEquals(n(2), SeqSort.len(SeqSort.init(s)));
	assertEquals(s, SeqSort.catenate(SeqSort.empty(), s));
	try { SeqSort.tail(SeqSort.empty()); fail(); } catch (RepException e) { }
	try { SeqSort.index(s, i(3)); fail(); } catch (RepException e) { }
    }

    @Test public void queuesKeepPriorityOrder() {
	// Both queues get 1, 3, 2; the max queue yields 3 then 2, the min queue 1 then 2.
	PQSort max = PQSort.addMax(i(2), PQSort.addMax(i(3), PQSort.addMax(i(1), PQSort.empty())));
	PQSort min = PQSort.addMin(i(2), PQSort.addMin(i(3), PQSort.addMin(i(1), PQSort.empty())));
	assertEquals(i(3), PQSort.head(max));
	assertEquals(i(2), PQSort.head(PQSort.tail(max)));
	assertEquals(i(1), PQSort.head(min));
	assertEquals(i(2), PQSort.head(PQSort.tail(min)));
    }

    @Test public void mapsBindKeyTuples() {
	// The array holds the map, the key tuple and the value, so m binds (1, 2) to 7 and (2, 1)
	// stays undefined.
	MapSort m = MapSort.update(new Object[] {MapSort.empty(), i(1), n(2), i(7)});
	assertTrue(MapSort.defined(new Object[] {m, i(1), n(2)}).booleanValue());
	assertFalse(MapSort.defined(new Object[] {m, i(2), n(1)}).booleanValue());
	assertEquals(i(7), MapSort.get(new Object[] {m, i(1), n(2)}));
	// Starting from MappSort.empty and updating through MapSort.update keeps a MappSort, so the
	// cast holds; the least of values 7 and 4 is 4.
	MapSort mp = MapSort.update(new Object[] {MappSort.empty(), i(1), i(7)});
	mp = MapSort.update(new Object[] {mp, i(2), i(4)});
	assertEquals(i(4), MappSort.minValue((MappSort) mp));
    }

    /** An entry of a formals file is (name class value); SimShell hands (class value) to ADT.construct. */
    @Test public void formalsEntriesConstructValuesThatRoundTrip() throws Exception {
	SList formals = (SList) new SParser().parse("((n com.pelvetor.tioa.runtime.adt.NatSort 3)"
	    + " (s com.pelvetor.tioa.runtime.adt.SetSort ((com.pelvetor.tioa.runtime.adt.IntSort -2)))"
	    + " (q com.pelvetor.tioa.runtime.adt.SeqSort ((com.pelvetor.tioa.runtime.adt.RealSort 1.5))))");
	ADT[] v = new ADT[3];
	for (int k = 0; k < 3; k++) {
	    SList f = (SList) formals.get(k);
	    // Elements 1 and 2 of each entry are the class and value; sets and sequences nest (class
	    // value) pairs for their elements.
	    v[k] = ADT.construct(new SList(new SValue[] {f.getSValue(1), f.getSValue(2)}));
	    assertEquals(v[k], ADT.construct(v[k].toSValue()));
	}
	assertEquals(n(3), v[0]);
	assertEquals(SetSort.singleton(i(-2)), v[1]);
	assertEquals(RealSort.lit(1.5), SeqSort.head((SeqSort) v[2]));
    }

    @Test public void aSearchTreeReadsBackWithItsParents() {
	BSTSort t = BSTSort.empty();
	// Inserting 5, 2 and 8 makes 5 the root, so the successor of 2 is the subtree rooted at 5; the
	// empty tree also reads back equal.
	for (int v : new int[] {5, 2, 8}) t = BSTSort.insert(i(v), t);
	BSTSort u = (BSTSort) ADT.construct(t.toSValue());
	assertEquals(t, u);
	assertEquals(i(5), BSTSort.root(BSTSort.successor(i(2), u)));
	assertEquals(BSTSort.empty(), ADT.construct(BSTSort.empty().toSValue()));
    }
}
