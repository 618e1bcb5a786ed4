/*
 * Represents a follow statement: it runs a trajectory for a duration term, optionally tagged with
 * a component name. Only the duration matters for freeVars and occurs, and the trajectory
 * contributes no variables. The text form is follow name duration t. The S-expression form is
 * (follow [compName] trajectoryId duration).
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

public class ndrfollow extends statement
{
  private trajectory theTrajectory;
  private String compName;
  private term howLong;

  public trajectory theTrajectory() { return theTrajectory; }
  public String compName() { return compName; }
  public void setCompName(String cName) { compName = cName; }
  public term howLong() { return howLong; }
  /**
   * Free variables come only from the duration term. Unlike its sibling statements, this
   * constructor does no distinct-name check.
   */
  public HashSet<variable> freeVars() { return howLong.freeVars(); }

  public ndrfollow(trajectory traj, term time)
  {
    super(8);
    this.theTrajectory = traj;
    this.howLong = time;
  }

  public boolean occurs(term t)
  {
    return howLong.isSubterm(t);
  }

  public prettyprinter print(prettyprinter pp)
  {
    // The component name is not printed here, although toSValue includes it. The two end() calls
    // close align(0) and fill().
    return pp.align(0).fill().put("follow").blank().put(theTrajectory.name()).
      blank().put("duration").blank().print(howLong).end().end();
  }

  public iprinter print(iprinter ip)
  {
    return this.toSValue().print(ip);
  }
  
  public SValue toSValue()
  {
    SList list = SExp.makeSList(SExp.makeSValue("follow"));
    // The name is added only when it has been set, so the trajectory id is then the second
    // element.
    if (compName != null) {
      list.add(new SString(compName));
    }
    list.add(theTrajectory.idToSValue());
    list.add(howLong.toSValue());
    return list;
  }
}
