/*
 * Describes a forward or backward simulation between two named automata by a relation term, with
 * an optional proof. It prints as "<kind> simulation from A to B:" followed by the relation on the
 * next line. The S-expression carries the same fields and adds the proof only when one is present.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * SIMULATION
 */

public class simulation
  extends Unit
{
  /**
   * Constructor.
   * @param isForward   (true if forward simulation)
   * @param proof       (null if not known yet)
   */
  public simulation (boolean isForward, String from, String to,
                     term relation, simproof proof) {
    this.forward = isForward;
    this.from = from;
    this.to = to;
    this.relation = relation;
    this.proof = proof;
  }
  /**
   * The proof is never printed here; only the kind, both names and the relation are shown.
   */
  public prettyprinter print
    (prettyprinter pp) {
    String kind = forward ? "forward" : "backward";
    return pp.align().fill()
      .print(kind).blank().put("simulation").blank()
      .put("from").blank().print(from).blank()
      .put("to").blank().print(to)
      .put(": ").end()
      .eol().print(relation).end();
  }
  public iprinter print
    (iprinter ip) {
    return toSValue().print(ip);
  }
  /**
   * Shape: (sim forward|backward <from> <to> <relation> [proof]); relation must be non-null, since
   * its toSValue() is always called.
   */
  public SValue     toSValue()  {
    String kind = forward ? "forward" : "backward";
    SList list = SExp.makeSList(SExp.makeSValue("sim"), SExp.makeSValue(kind));
    list.add(SExp.makeSValue(from));
    list.add(SExp.makeSValue(to));
    list.add(relation.toSValue());
    // A null proof, meaning not yet known, is simply left out rather than written as an empty
    // list.
    if (proof != null)
      list.add(proof.toSValue());
    return list;
  }
  private boolean   forward;
  private String    from;
  private String    to;
  private term relation;
  private simproof proof;
}
