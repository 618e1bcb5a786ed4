/*
 * Defines a named trajectory with function declarations, invariants, a stop condition and evolve
 * terms. Each instance draws a unique index from a static counter for its "tj" identifier. print()
 * renders a trajdef block. toSValue() writes the parts as an S-expression and conjoins the
 * invariants into one term, which it computes once and caches.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * TRAJECTORY
 */

public class trajectory extends Unit {
  /**
   * name accessor.
   */
  public String name() {
    return name;
  }

  /**
   * trajIndex accessor.
   */
  public int index() {
    return trajIndex;
  }

  private String name;

  private int trajIndex;

  /**
   * Shared by every trajectory; the first one built gets index 1 and id tj1, the next tj2, and so
   * on.
   */
  private static int nextTrajIndex = 1;

  public int nInvariants() {
    return invariants.length;
  }

  public term invariant(int n) {
    return invariants[n];
  }

  /**
   * stopWhen accessor.
   */
  public term stopWhen() {
    return stopWhen;
  }
  
  /**
   * Filled lazily by toSValue() and reused by later calls, so later changes to the invariants
   * array are not reflected.
   */
  private term invariantConjunction = null;

  private term stopWhen;

  private funcDecl[] funcDecls;

  public int nFuncDecls() {
    return funcDecls.length;
  }

  public funcDecl funcDecl(int n) {
    return funcDecls[n];
  }

  private term[] invariants;

  /**
   * evolve accessor.
   */
  public int nEvolve() {
    return evolve.length;
  }

  public term evolve(int n) {
    return evolve[n];
  }

  private term[] evolve;

  /**
   * Constructor.
   */
  public trajectory(String name,
                    funcDecl[] funcDecls,
                    term[] invariants,
                    term stopWhen,
                    term[] evolve) {
    // The counter is read before it is incremented, so this instance keeps the old value.
    trajIndex = nextTrajIndex++;
    this.name = name;
    this.funcDecls = funcDecls;
    this.invariants = invariants;
    this.stopWhen = stopWhen;
    this.evolve = evolve;
  }

  /**
   * The invariant and stop clauses are optional, but "evolve" and its list are always printed. The
   * three trailing end calls close the evolve list, the evolve fill and the opening align.
   */
  public prettyprinter print(prettyprinter pp) {
    pp.align(0).fill().put("trajdef").blank()
    .put(name);
    funcDecl.printDecls(pp,funcDecls);
    if(nInvariants() > 0) {
      pp.eol().fill().put("invariant").blank();
      pp.list(invariants,";").end();
    }
    // stopWhen must be non-null here, while toSValue() checks it for null.
    if(!stopWhen.isTrue())
      pp.eol().fill().put("stop").blank().put("when").blank().print(stopWhen).end();
    pp.eol().fill()
    .print("evolve");
    return pp.eol().blist(evolve,";").end().end().end();
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  /**
   * Shape: (tjN name [decls] [(invariant conj)] [(stop s)] (evolve e1 ...)). A true stop condition
   * is still emitted, unlike in print.
   */
  public SValue toSValue() {
    SList list = SExp.makeSList(idToSValue());
    list.add(SExp.makeSValue(name));
    if(funcDecls.length > 0)
      list.add(funcDecl.vecToSValue(funcDecls));
    if(invariants.length > 0) {
      // With invariants p and q the cached term is their conjunction, written once as (invariant
      // <p and q>).
      if(invariantConjunction == null)
        invariantConjunction = booleans.conjoin(invariants);
      SList inv_list = SExp.makeSList(SExp.makeSValue("invariant"));
      inv_list.add(invariantConjunction.toSValue());
      list.add(inv_list);
    }
    if(stopWhen != null) {
      SList stop_list = SExp.makeSList(SExp.makeSValue("stop"),stopWhen.toSValue());
      list.add(stop_list);
    }
    SList e_list = SExp.makeSList(SExp.makeSValue("evolve"));
    for(int k = 0; k < evolve.length; k++)
      e_list.add(evolve[k].toSValue());
    list.add(e_list);
    return list;
  }

  /**
   * Writes the same tjN id that idToSValue() produces, e.g. tj3 for the third trajectory built.
   */
  public iprinter printId(iprinter ip) {
    return ip.put("tj"+trajIndex);
  }

  public SValue idToSValue() {
    return SExp.makeSValue("tj"+trajIndex);
  }
}
