/*
 * Holds a simulation proof made of state variables, start assignments and correspondences, and
 * turns it into an S-expression for the iprinter. The accessors index the three arrays directly.
 * The prettyprinter form prints nothing, so textual output comes only through toSValue().
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * SIMPROOF
 */

public class simproof extends Unit {

  public int nStateVariables
    () {return states.length;}
  public stateVariable
    stateVariable(int n) {return states[n];}
  
  public int nAssignments
    () {return start.length;}
  public assignment
    assignment(int n) {return start[n];}

  public int nCorrespondences
    () {return corresps.length;}
  public simCorresp
    correspondence(int n) {return corresps[n];}
  
  /**
   * simproof constructor.
   */
  public simproof(stateVariable[] states,
                  assignment[] start_assignments,
                  simCorresp[] correspondences) {
    this.states = states;
    this.start = start_assignments;
    this.corresps = correspondences;
  }

  /**
   * Returns pp unchanged, so a proof adds no text to pretty-printed output.
   */
  public prettyprinter print
    (prettyprinter pp) {
    return pp;
  }
  public iprinter print
    (iprinter ip) {
    return toSValue().print(ip);
  }
  /**
   * Result is (proof (states ...) ((lhs rhs) ...) (c1 c2 ...)). The second and third sublists
   * carry no leading keyword, so they are identified only by position.
   */
  public SValue toSValue()  {
    SList list = SExp.makeSList(SExp.makeSValue("proof"));
    // The states are written (states s1 s2 ...), as (states) when there are none.
    SList list1 = new SList();
    list1.add(SExp.makeSValue("states"));
    // A null states array is treated like an empty one; start and corresps have no such check and
    // must be non-null.
    for (int i = 0; states != null && i < states.length; i++)
      list1.add(states[i].toSValue());
    list.add(list1);
    SList list5 = new SList();
    // Each start assignment becomes a two-element pair, e.g. x := 0 is written as (x 0).
    for (int i = 0; i < start.length; i++) {
      SList list2 = new SList();
      list2.add(start[i].lhs().toSValue());
      list2.add(start[i].rhs().toSValue());
      list5.add(list2);
    }
    list.add(list5);
    SList list3 = new SList();
    for (int j = 0; j < corresps.length; j++)
      list3.add(corresps[j].toSValue());
    list.add(list3);
    return list;
  }

  private stateVariable[] states;
  private assignment[] start;
  private simCorresp[] corresps;
}
