/*
 * Represents a fire statement: a transition, the actual terms passed to its action and an optional
 * component name. The two-argument constructor requires a transition and checks that the free
 * variables of the actuals have distinct printed names. The no-argument constructor leaves the
 * transition to be set later through setTransition. freeVars and occurs look only at the actuals.
 * print reads the action from the transition, while toSValue emits whatever parts are present.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;
import java.util.Iterator;

public class ndrfire extends statement
{
  private transition theTransition;
  private String compName;
  protected term[] actuals;
  /**
   * Never assigned in this class, so caseName() returns null unless a subclass sets it.
   */
  private String caseName;

// Accessors:
  public String compName()   { return compName; }
  public void setCompName(String cName) { compName = cName; }
  public transition theTransition() { return theTransition; }
  public void setTransition(transition t) { theTransition = t; }
  public int nActuals()      { return actuals.length; }
  public term actual(int n)  { return actuals[n]; }
  public String caseName()   { return caseName; }
  
// Constructor:
  public ndrfire(transition t, term[] acts)
  {
    super(6);
    theTransition = t;
    actuals = acts;
    // This check comes before the distinctness loop. freeVars reads only actuals, so the loop does
    // not depend on the transition.
    if (t == null) throw new InternalError("ndrfire constructed with null transition.");
    
    // Test that freeVars are distinct
    HashSet<String> externalReps = new HashSet<String>();
    Iterator<variable> i = freeVars().iterator();
    while (i.hasNext()) {
      variable v = i.next();
      String rep = v.toString();
      // Throws when two different variables among the actuals print the same. For example, two
      // variables both shown as x would fail here.
      if (externalReps.contains(rep)) {
        throw new InternalError("Distinct variables " + rep + " in\n "
            + this + " aka\n " + toSValue());
      }
      externalReps.add(rep);
    }
  }
  
// Constructor without transition; the transition is set later.
  public ndrfire() {
    super(6);
    // Starts with an empty array so that nActuals, freeVars, occurs and toSValue work before any
    // actuals exist. theTransition stays null until setTransition is called.
    actuals = new term[0];  // in case there are none.
  }

// Has free variables:
  public HashSet<variable> freeVars()
  {
    HashSet<variable> freeVars = new HashSet<variable>();
    for (int i = 0; i < actuals.length; i++) {
      freeVars.addAll(actuals[i].freeVars());
    }
    return freeVars;
  }

// statement method:
  public boolean occurs(term t)
  {
    for (int i = 0; i < actuals.length; i++) {
      if (actuals[i].isSubterm(t)) return true;
    }
    return false;
  }

// Printing:
  public prettyprinter print(prettyprinter pp)
  {
    // Needs a non-null transition. A statement built with the no-argument constructor fails here
    // until setTransition has been called.
    action act = theTransition.theAction();
    pp.align(0).align(2);
        // With the preceding line, this opens five blocks in total: align(0), align(2), align(0),
        // fill() and fill(). The five end() calls in the return close them all.
        pp.align(0).fill().put("fire").blank().fill().put(action.kind2String(act.kind())).blank().put(act.name());
        if (nActuals() > 0) {
          // The parenthesised actuals get their own fill block, which the end() on the line after
          // next closes.
          pp.blank(0).fill("(".length()).put("(");
          pp.list(actuals,",");
          pp.put(")").end();
        }
        if (compName != null) pp.blank().put("in").blank().put(compName);
    return pp.end().end().end().end().end();
  }

  public iprinter print(iprinter ip)
  {
    return this.toSValue().print(ip);
  }

  public SValue toSValue()
  {
    // The layout is ("fire" [compName] [transition id] [("actuals" a1 ... an)]). Each bracketed
    // part is added only when it is present. A statement with no name, no transition and no
    // actuals is just ("fire").
    SList list = SExp.makeSList(SExp.makeSValue("fire"));
    if (compName != null) {
      SString sCompName = new SString(compName);
      list.add(sCompName);
    }
    if (theTransition != null) {
      list.add(theTransition.transIdToSValue());
    }
    if (nActuals() > 0) {
      SList list1 = SExp.makeSList(SExp.makeSValue("actuals"));
      for (int i = 0; i < actuals.length; i++) {
        list1.add(actuals[i].toSValue());
      }
      list.add(list1);
    }
    return list;
  }
}
