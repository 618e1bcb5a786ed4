/*
 * Represents a statement that fires a transition with actual argument terms and proof
 * substitutions, and renders it as an S-expression or a printed argument list. The constructor
 * stores the three parts and then calls freeVars(), which reads both actuals and subs. It rejects
 * the statement if two different free variables print with the same text. freeVars() collects the
 * variables of the actuals and subs, then removes each substitution's own variable. toSValue()
 * writes the transition id followed by any non-empty actual and substitution sections.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A statement built with kind SIMFIRE that holds a transition, the actual terms passed to it and the
 * proof substitutions used with it.
 */
public class simfire extends statement {
  public transition
  theTransition() {return theTransition;}
  private transition theTransition;

  public int
  nActuals() {return actuals.length;}
  
  public term
  actual(int n) {return actuals[n];}
  protected term[]
  actuals;

  public simfire(transition t, term[] acts, proofsub[] subs)
  {
    super(SIMFIRE);
    theTransition = t;
    actuals = acts;
    // subs must be assigned before the check below, because freeVars() reads it; a null acts or
    // subs array makes that call fail.
    this.subs = subs;
    // check var_names just to be sure!
    // no collisions wrt name ==> no collisions wrt uniqueId
    HashSet<String> externalReps = new HashSet<String>();
    // freeVars() is a HashSet, so the same variable appears once; a repeated printed name
    // therefore means two distinct variables, and an InternalError is thrown.
    for(Iterator<variable> i = freeVars().iterator(); i.hasNext();) {
      variable v = i.next();
      String rep = v.toString();
      if(externalReps.contains(rep))
        throw new InternalError("Distinct variables " + rep + " in\n "
                                + this + " aka\n " + toSValue());
      else
        externalReps.add(rep);
    }
  }

  /**
   * Adds the free variables of every actual, then each substitution's free variables. The
   * substitution's interned variable is removed right after, so it drops out even if an actual
   * mentions it.
   */
  public HashSet<variable> freeVars() {
    HashSet<variable> freeVars = new HashSet<variable>();
    for (int i = 0; i < actuals.length; i++)
      freeVars.addAll(actuals[i].freeVars());
    for (int i = 0; i < subs.length; i++) {
      freeVars.addAll(subs[i].freeVars());
      freeVars.remove(subs[i].var().intern());
    }
    return freeVars;
  }

  /**
   * Checks the actuals only, not the substitutions; with no actuals the result is false.
   */
  public boolean occurs(term t) {
    for (int i = 0; i < actuals.length; i++)
      if (actuals[i].isSubterm(t)) return true;
    return false;
  }
  
  /**
   * Prints only "(a1,a2)" for the actuals, and nothing when there are none; the transition itself
   * is not printed here.
   */
  public prettyprinter print(prettyprinter pp) {
    if (nActuals() > 0)
      pp.blank(0).fill(1).put("(").list(actuals,",").put(")").end();
    return pp;
  }

  public iprinter   print(iprinter ip)   {return toSValue().print(ip);}
  /**
   * Shape: (sim_fire <transId> (actuals a1 ...) (using s1 ...)); each bracketed section is left
   * out when its array is empty.
   */
  public SValue     toSValue()  {
    SList list = SExp.makeSList(SExp.makeSValue("sim_fire"));
    list.add(theTransition.transIdToSValue());
    if (nActuals() > 0) {
      SList list1 = SExp.makeSList(SExp.makeSValue("actuals"));
      for (int i = 0; i < actuals.length; i++)
        list1.add(actuals[i].toSValue());
      list.add(list1);
    }
    if (subs.length > 0) {
      SList list2 = SExp.makeSList(SExp.makeSValue("using"));
      for (int i = 0; i < subs.length; i++)
        list2.add(subs[i].toSValue());
      list.add(list2);
    }
    return list;
  }

  protected proofsub[] subs;
}
