/*
 * Unit tests of transitions and simplification built by hand from sorts, variables, operators and
 * terms. The first builds a transition whose precondition reads a local through a tuple selector,
 * checks its s-expression form, and maps it with a varMap told to avoid the local's name. The
 * second asserts propositions in a Context and checks how simplify and reduce drop or keep
 * conjuncts and conditional branches.
 */
package com.pelvetor.tioa.automaton;

import static org.junit.Assert.*;

import com.pelvetor.tioa.notions.Context;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.opSym;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.signature;
import com.pelvetor.tioa.notions.simplify;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.sortTuple;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;
import org.junit.Test;

public class AutomatonTest {

    @Test public void mappingATransitionRenamesClashingLocals() {
	sort nat = new sort("Nat"), locals = new sort("Locals_tick");
	variable m = new variable("m", nat, 2);
	action a = new action(0, "tick", action.kinds.OUTPUT,
			      new formal[] {new formal(m)}, new factoring(1), null);
	variable lv = new variable("tickLocals", locals, 8), plv = new variable("tickLocals'", locals, 9);
	sortTuple lt = new sortTuple(locals, new String[] {"k"}, new sort[] {nat});
	variable k = new variable("k", nat, 10, "op" + lt.get(0).uid());
	variable pk = new variable("k'", nat, 11, "op" + lt.get(0).uid());
	operator eq = new operator(opSym.eqSym, new signature(nat, nat, sort.boolSort));
	// The precondition says that the selector applied to tickLocals equals m.
	term pre = term.make(eq, term.make(lt.get(0), new term(lv)), new term(m));
	transition t = new transition(a, new term[] {new term(m)}, lv, plv, new variable[] {k},
				      new variable[] {pk}, new factoring(1), booleans.trueTerm, null, null,
				      new term[] {pre}, null, null, booleans.trueTerm);
	assertEquals("(" + t.transIdToSValue() + " () a0 (actuals "
		     + m.toSValue() + ") (locals " + k.toSValue() + ") (pre " + pre.toSValue() + "))",
		     t.toSValue().toString());

	varMap vm = new varMap();
	// Avoiding k forces the mapped copy to rename its local.
	vm.avoid(k);
	transition u = vm.map(t);
	assertNotEquals("k", u.local(0).id());
	assertEquals(nat, u.local(0).sort());
	operator sel = u.pre(0).arg(0).op();
	// The selector in the mapped precondition is renamed along with the local, and it equals the
	// selector of a fresh tuple sort built with the new name.
	assertEquals(u.local(0).id(), sel.id().string());
	assertEquals(new sortTuple(locals, new String[] {u.local(0).id()}, new sort[] {nat}).get(0), sel);
	// Mapping leaves the original transition's precondition term in place.
	assertSame(pre, t.pre(0));
    }

    @Test public void simplificationUsesWhatTheContextKnows() {
	operator p = new operator(new opSym(opSym.CONST, "p"), new signature(sort.boolSort));
	operator q = new operator(new opSym(opSym.CONST, "q"), new signature(sort.boolSort));
	term tp = term.make(p), tq = term.make(q);
	Context x = new Context();
	x.assertTrue(tp);
	// Since p is known, q /\ p reduces to q and ~p reduces to false.
	assertEquals(tq, simplify.iterate(booleans.conjoin(tq, tp), x));
	assertTrue(simplify.iterate(booleans.negate(tp), x).isFalse());
	assertTrue(simplify.isNegation(booleans.negate(tq)));

	sort nat = new sort("Nat");
	term v = new term(new variable("n", nat, 5));
	term one = term.make(new operator(new opSym(opSym.CONST, "1"), new signature(nat)));
	statement set = new assignment(v, new value(one));
	// If ~p then nothing, else if q then n := 1.
	conditional c = new conditional(new term[] {booleans.negate(tp), tq},
					new program[] {new program(new statement[0]),
						       new program(new statement[] {set})}, null);
	// With p known, the first guard is false, so that branch is dropped and one conditional
	// remains, guarded by q alone.
	program r = reduce.iterate(new program(new statement[] {c}), x);
	assertEquals(1, r.nStatements());
	conditional rc = (conditional) r.statement(0);
	assertEquals(1, rc.nIfs());
	assertEquals(tq, rc.predicate(0));
	// Once q is known as well, the conditional reduces to its assignment.
	x.assertTrue(tq);
	assertEquals(statement.ASSIGN, reduce.iterate(new program(new statement[] {c}), x).statement(0).kind());
    }
}
