/*
 * Represents a while statement: a boolean test and a body program. The constructor checks the sort
 * of the test and that the combined free variables of test and body have distinct printed names.
 * The text form is while t do ... od, and the S-expression form is (while test body).
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;
import java.util.Iterator;

public class ndrwhile extends statement
{
  private term test;
  private program wClause;

  public term predicate() { return test; }
  public program whileClause() { return wClause; }

  public ndrwhile(term test, program whileClause)
  {
    super(5);
    this.test = test;
    this.wClause = whileClause;
    // Any test that is not of boolean sort is rejected at construction.
    if (! test.sort().equals(sort.boolSort))
      throw new InternalError("ndrwhile.ndrwhile");

    // Test that freeVars are distinct
    HashSet<String> externalReps = new HashSet<String>();
    // Runs after both fields are set, because freeVars reads the test and the body.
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

  public HashSet<variable> freeVars()
  {
    HashSet<variable> freeVars = test.freeVars();
    freeVars.addAll(wClause.freeVars());
    return freeVars;
  }

  public boolean occurs(term t)
  {
    return (test.isSubterm(t) || wClause.occurs(t));
  }

  public prettyprinter print(prettyprinter pp)
  {
    pp.fill().put("while").blank().print(test).blank().put("do").blank().eol();
    // The end() after the body closes the fill() opened above, and "od" is written after it on its
    // own line. The method returns pp with no further end().
    pp.blist(wClause.statements,";").end().eol().put("od");
    return pp;
  }

  public iprinter print(iprinter ip)
  {
    return this.toSValue().print(ip);
  }

  public SValue toSValue()
  {
    // The list always has exactly three elements, with the head symbol first.
    return SExp.makeSList(SExp.makeSValue("while"),test.toSValue(), wClause.toSValue());
  }
}
