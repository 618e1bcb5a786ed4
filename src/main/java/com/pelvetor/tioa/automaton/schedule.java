package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.lexical;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * The deterministic schedule of an automaton: its own state variables, the program that runs it
 * and, for a composition, the handle declarations of its with-block (null if none).
 */
public class schedule extends Unit implements SPrintable
{
  private stateVariable[] states;
  private statement[] prog;
  private declaration[] withDecls;

  public schedule(stateVariable[] states, statement[] prog, declaration[] withDecls)
  {
    this.states = states;
    this.prog = prog;
    this.withDecls = withDecls;
  }

  public prettyprinter print(prettyprinter pp)
  {
    pp.align().put(lexical.SCHEDULE);
    // states is read without a null check, so it must be an array; an empty one drops the states
    // line, while withDecls uses null to mean absent.
    if (states.length > 0)
      pp.eol().fill(2).put(lexical.STATES).blank().list(states, lexical.STATES_DELIMITER).end();
    // The do ... od block is always printed, even for an empty program.
    pp.eol().put(lexical.DO).eol().fill(2).blank(2).blist(prog, lexical.STATEMENT_DELIMITER).end()
      .eol().put(lexical.OD);
    if (withDecls != null)
      pp.eol().fill(2).put(lexical.WITHCOMP).blank().list(withDecls, ",").end();
    return pp.end();
  }

  public iprinter print(iprinter ip)
  {
    return this.toSValue().print(ip);
  }

  // (schedule (with decl ..) (states st ..) (do stmt ..)); with and states only when present.
  public SValue toSValue()
  {
    SList list = SExp.makeSList(SExp.makeSValue(lexical.SCHEDULE));
    // The with section comes first here but last in print.
    if (withDecls != null)
      list.add(section(lexical.WITHCOMP, withDecls));
    if (states.length > 0)
      list.add(section(lexical.STATES, states));
    list.add(section(lexical.DO, prog));
    return list;
  }

  /**
   * Elements keep array order; an empty array gives just (head).
   */
  private static SList section(String head, Unit[] elems)
  {
    SList list = SExp.makeSList(SExp.makeSValue(head));
    for (int i = 0; i < elems.length; i++)
      list.add(elems[i].toSValue());
    return list;
  }
}
