/*
 * Represents one assignment statement, reports its free variables and whether a term occurs in it,
 * and prints it either as source text or as an S-expression for the IL.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.lexical;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;

/**
 * An assignment statement lhs := rhs, where rhs is a term or a choice.
 */
public class assignment extends statement
{
  private term lhs;
  private value rhs;

  public term lhs() { return lhs; }
  public value rhs() { return rhs; }

  public assignment(term lhs, value rhs)
  {
    super(ASSIGN);
    this.lhs = lhs;
    this.rhs = rhs;
  }

  public HashSet<variable> freeVars()
  {
    // The set returned by lhs.freeVars() also takes in the rhs variables, so a variable on both
    // sides appears once.
    HashSet<variable> freeVars = lhs.freeVars();
    freeVars.addAll(rhs.freeVars());
    return freeVars;
  }

  public boolean occurs(term t)
  {
    // The lhs is searched as a term. The rhs uses value's own occurs because it may be a choice
    // rather than a term.
    return lhs.isSubterm(t) || rhs.occurs(t);
  }

  public prettyprinter print(prettyprinter pp)
  {
    return pp.fill(2).print(lhs).blank().put(lexical.ASSIGN).blank().print(rhs).end();
  }

  public iprinter print(iprinter ip)
  {
    return this.toSValue().print(ip);
  }

  // (assign lhs value)
  public SValue toSValue()
  {
    return SExp.makeSList(SExp.makeSValue("assign"), lhs.toSValue(), rhs.toSValue());
  }
}
