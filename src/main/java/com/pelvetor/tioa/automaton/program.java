/*
 * Holds a sequence of statements and acts as the body of loops and while statements. The
 * constructor checks that the union of the statements' free variables has distinct printed names.
 * occurs is true if any statement contains the term. The text form joins the statements with ";".
 * The S-expression form is a list of the statements with no head symbol.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;
import java.util.Iterator;

public class program extends Unit
{
  /**
   * Protected, because loop and ndrwhile print from this array directly.
   */
  protected statement[] statements;

  public int nStatements() { return statements.length; }
  public statement statement(int n) { return statements[n]; }

  public program(statement[] statements)
  {
    this.statements = statements;
		
    // Test that freeVars are distinct
    HashSet<String> externalReps = new HashSet<String>();
    // Because this set is a union over all statements, two different variables with the same
    // printed name, even in separate statements, make construction throw.
    Iterator<variable> i = freeVars().iterator();
    while (i.hasNext()) {
      variable v = i.next();
      String rep = v.toString();
      if (externalReps.contains(rep))
	throw new InternalError("Distinct variables " + rep + " in\n "
				+ this + " aka\n " + toSValue());
      externalReps.add(rep);
    }
  }

  public HashSet<variable> freeVars()
  {
    HashSet<variable> freeVars = new HashSet<variable>();
    for (int i = 0; i < statements.length; i++) {
      freeVars.addAll(statements[i].freeVars());
    }
    return freeVars;
  }

  public boolean occurs(term t)
  {
    // Stops at the first statement that contains the term. An empty program contains nothing.
    for (int i = 0; i < statements.length; i++)
      if (statements[i].occurs(t)) return true;
    return false;
  }
  
  public prettyprinter print(prettyprinter pp)
  {
    return pp.blist(statements,";");
  }

  public iprinter print(iprinter ip)
  {
    return this.toSValue().print(ip);
  }
  
  public SValue toSValue()
  {
    // There is no head symbol, so an empty program gives an empty list.
    SList list = new SList();
    for (int i =0; i < statements.length; i++) {
      list.add(statements[i].toSValue());
    }
    return list;
  }
}
