/*
 * Represents a yield statement that carries a single term. Its free variables and subterm checks
 * all come from that term. The constructor checks that those free variables have distinct printed
 * names. The text form is yield t, and the S-expression form is (yield t).
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;
import java.util.Iterator;

public class ndryield extends statement
{
  private term yield;

  public term yield() { return yield; }

  public ndryield(term t)
  {
    super(4);
    // Must be set before the loop below, because freeVars reads it.
    yield = t;
    // Test that freeVars are distinct
    HashSet<String> externalReps = new HashSet<String>();
    Iterator<variable> i = freeVars().iterator();
    while (i.hasNext()) {
      variable v = i.next();
      String rep = v.toString();
      if (externalReps.contains(rep)) {
        throw new InternalError("Distinct variables " + rep + " in\n "
            + this + " aka\n " + toSValue());
      }
      externalReps.add(rep);
    }
  }

  /**
   * All free variables come from the yielded term. There is nothing bound here to remove.
   */
  public HashSet<variable> freeVars() { return yield.freeVars(); }

  public boolean occurs(term t) { return yield.isSubterm(t); }
  
  public prettyprinter print(prettyprinter pp)
  { return pp.fill().put("yield").blank().print(yield).end(); }
  
  public iprinter print(iprinter ip)
  {
    return toSValue().print(ip);
  }  
  
  public SValue toSValue()
  {
    return SExp.makeSList(SExp.makeSValue("yield"), yield.toSValue());
  }
};
