/*
 * Pairs a transition and its formal parameters with a program, as one entry of a simulation
 * correspondence. print() renders "for <kind> <action>", the formals, an optional case name, then
 * "do", the statements and "od". toSValue() builds (sim_trans_entry <transId> (formals ...)
 * program). The factoring is used only to print the formals.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * TRANSCORRESP
 */

public class transCorresp extends simCorresp {
  public transition transition() {
    return trans;
  }

  private transition trans;

  public int nFormals() {
    return formals.length;
  }

  public formal formal(int n) {
    return formals[n];
  }

  private formal[] formals;

  /**
   * Passed to formal.print along with the formals; toSValue() does not use it.
   */
  private factoring factoring;

  /**
   * Constructor.
   */
  public transCorresp(transition t, formal[] f, factoring fact, program prog) {
    super(prog);
    // A non-null formals array is required, since its length is read by print and toSValue; with
    // assertions off, null is not rejected here.
    assert f != null;
    trans = t;
    formals = f;
    factoring = fact;
  }

  public prettyprinter print(prettyprinter pp) {
    pp.fill()
    .fill(4).put("for").blank()
    .put(trans.theAction().kindAsString()).blank()
    .put(trans.theAction().name());
    // With no formals, nothing is printed between the action name and the case or do part.
    if(formals.length > 0)
      formal.print(pp,formals,factoring);
    // A null case name leaves out the case clause.
    if(trans.caseName() != null)
      pp.blank().fill().put("case").put(" ").print(trans.caseName()).end();
    pp.blank().put("do").blank().end().eol();
    return pp.blist(prog.statements, ";").eol().put("od").end();
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  public SValue toSValue() {
    SList list = SExp.makeSList(SExp.makeSValue("sim_trans_entry"));
    list.add(trans.transIdToSValue());
    // Unlike print, the (formals) list is always emitted, even when it is empty.
    SList list1 = SExp.makeSList(SExp.makeSValue("formals"));
    for(int i = 0; i < formals.length; i++)
      list1.add(formals[i].toSValue());
    list.add(list1);
    list.add(prog.toSValue());
    return list;
  }
}
