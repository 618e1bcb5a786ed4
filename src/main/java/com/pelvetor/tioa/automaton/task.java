/*
 * Represents a task: a set of actions, optionally quantified over variables, with a where
 * condition. print() renders "{a1,a2}", adds "for v1,v2" when there are variables, and adds "where
 * w" unless the condition is true. toSValue() builds the matching S-expression. In it the for
 * clause appears whenever there are variables or a non-true condition.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * TASK
 */

public class task extends Unit {
  public int nVars() {
    return forVars.length;
  }

  public variable var(int n) {
    return forVars[n];
  }

  private actionSet[] actions;

  private variable[] forVars;

  /**
   * Stored by the constructor but not read by any method here.
   */
  private factoring factors;

  /**
   * Must be non-null: both print and toSValue call isTrue() on it without a null check.
   */
  private term where;

  /**
   * Constructor.
   */
  public task(actionSet[] actions,
              variable[] forVars,
              factoring factors,
              term where) {
    this.actions = actions;
    this.forVars = forVars;
    this.factors = factors;
    this.where = where;
  }

  /**
   * Each clause is opened with fill and closed with end, so the layout groups stay balanced; the
   * final end closes the align block.
   */
  public prettyprinter print(prettyprinter pp) {
    pp.align().fill(1).put("{");
    pp.list(actions, ",");
    pp.put("}").end();
    if(nVars() > 0) {
      pp.blank().fill(1).put("for").blank();
      pp.list(forVars, ",").end();
    }
    if(!where.isTrue())
      pp.blank().fill().put("where").blank().print(where).end();
    return pp.end();
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  public SValue toSValue() {
    // Shape: (task ((a1 a2)) (for (v1) (where w))), the action set then its for clause. The
    // action list is always present, even when empty. factors is never emitted.
    SList list = SExp.makeSList(SExp.makeSValue("task"));
    SList list1 = new SList();
    for (int i = 0; i < actions.length; i++)
      list1.add(actions[i].toSValue());
    list.add(SExp.makeSList(list1));
    // The for clause can appear with an empty variable list, e.g. no variables and condition w
    // gives (for () (where w)).
    if (nVars() > 0 || !where.isTrue()) {
      SList vars = new SList();
      for (int c = 0; c < forVars.length; c++)
        vars.add(forVars[c].toSValue());
      SList list2 = SExp.makeSList(SExp.makeSValue("for"), vars);
      if (!where.isTrue()) {
        SList list3 = new SList();
        list3.add(SExp.makeSValue("where"));
        list3.add(where.toSValue());
        list2.add(list3);
      }
      list.add(list2);
    }
    return list;
  }
}
