/*
 * Represents a for statement that binds a variable over a term and runs a nested program. The
 * constructor checks that the free variables of the term and the body, minus the bound variable,
 * have distinct printed names. The text form reads for v in t do ... od, or uses "where" when t is
 * boolean. The S-expression form is (for var term program).
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;
import java.util.Iterator;

public class loop extends statement
{
  private variable var;
  private term term;
  private program prog;

  public variable var()   { return var; }
  public term term()      { return term; }
  public program program() { return prog; }

  public loop(variable var, term t, program prog)
  {
    super(2);
    this.var = var;
    this.term = t;
    // All three fields are set before the check below, because freeVars reads each of them.
    this.prog = prog;

    // Test that freeVars are distinct
    HashSet<String> externalReps = new HashSet<String>();
    // Two distinct variable objects whose toString text is equal would make the output ambiguous,
    // so the constructor throws InternalError.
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
    HashSet<variable> freeVars = term.freeVars();
    freeVars.addAll(prog.freeVars());
    // The loop variable is bound here, so it is not free. Its interned form is the one removed
    // from the set.
    freeVars.remove(var.intern());
    return freeVars;
  }

  public boolean occurs(term t)
  {
    return (term.isSubterm(t) || prog.occurs(t));
  }

  public prettyprinter print(prettyprinter pp)
  {
    pp.fill();
      pp.fill("for".length()+1).put("for").blank().print(var).blank();
        // A boolean-sorted term is a filter and is printed after "where". Any other sort is
        // printed after "in".
        if (term.sort() == sort.boolSort)
          pp.put("where");
        else
          pp.put("in");
        pp.blank().print(term).blank().put("do").blank().end();
      pp.eol();
      // Reads the body's protected statements array directly and separates the statements with
      // ";".
      pp.blist(prog.statements,";");
      pp.eol().put("od");
    return pp.end();
  }

  public iprinter print(iprinter ip)
  {
    return this.toSValue().print(ip);
  }

  public SValue toSValue()
  {
    SList list = SExp.makeSList(SExp.makeSValue("for"));
    list.add(var().toSValue());
    list.add(term().toSValue());
    list.add(prog.toSValue());
    return list;
  }
}
