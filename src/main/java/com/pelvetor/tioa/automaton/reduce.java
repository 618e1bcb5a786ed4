/*
 * Rebuilds a program statement by statement. iterate collects whatever add pushes for each
 * statement, and a collapsed conditional may push several statements or none. Term right-hand
 * sides and loop bounds go through simplify.iterate, loop bodies and branches recurse through
 * iterate, and other statements are copied as they are.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Context;
import com.pelvetor.tioa.notions.simplify;
import com.pelvetor.tioa.notions.term;

import java.util.Vector;

/**
 * The program counterpart of simplify: the terms of a program are simplified in a Context, and
 * a conditional keeps only the branches its simplified tests leave possible.
 */
public class reduce
{
  public static program iterate(program p, Context x)
  {
    Vector<statement> s = new Vector<statement>();
    for (int i = 0; i < p.nStatements(); i++)
      add(s, p.statement(i), x);
    return new program(s.toArray(new statement[s.size()]));
  }

  private static void add(Vector<statement> s, statement st, Context x)
  {
    switch (st.kind()) {
    case statement.ASSIGN:
      assignment a = (assignment) st;
      // An assignment whose rhs is a choice is kept unchanged.
      s.addElement(a.rhs().isTerm()
                   ? new assignment(a.lhs(), new value(simplify.iterate(a.rhs().term(), x))) : a);
      return;
    case statement.FOR:
      loop l = (loop) st;
      s.addElement(new loop(l.var(), simplify.iterate(l.term(), x), iterate(l.program(), x)));
      return;
    case statement.IF:
      conditional c = (conditional) st;
      Vector<term> tests = new Vector<term>();
      Vector<program> thens = new Vector<program>();
      for (int i = 0; i < c.nIfs(); i++) {
        term t = simplify.iterate(c.predicate(i), x);
        if (t.isFalse()) continue;
        if (t.isTrue() && tests.isEmpty()) {
          // The first possible branch is sure to be taken.
          program p = iterate(c.thenClause(i), x);
          for (int j = 0; j < p.nStatements(); j++) s.addElement(p.statement(j));
          return;
        }
        tests.addElement(t);
        thens.addElement(iterate(c.thenClause(i), x));
        // A true test after earlier open tests ends the chain, because no later branch can be
        // reached.
        if (t.isTrue()) break;
      }
      // The else clause is dropped when the last kept test is true. Example: if p then A elseif
      // true then B else C keeps the tests (p, true) with A and B, and no else.
      program e = c.elseClause() == null || !tests.isEmpty() && tests.lastElement().isTrue()
                  ? null : iterate(c.elseClause(), x);
      // Every test simplified to false, so the else statements, if any, are inlined in place of
      // the conditional.
      if (tests.isEmpty()) {
        if (e != null)
          for (int j = 0; j < e.nStatements(); j++) s.addElement(e.statement(j));
        return;
      }
      s.addElement(new conditional(tests.toArray(new term[tests.size()]),
                                   thens.toArray(new program[thens.size()]), e));
      return;
    default:
      s.addElement(st);
    }
  }
}
