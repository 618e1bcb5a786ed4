/*
 * Holds one follow step of a simulation proof, made of a trajectory and a duration term, and
 * prints it as source text or as an S-expression that names the trajectory by its id.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;

/**
 * A "follow" statement of a simulation proof: the trajectory followed for the duration howLong.
 * Only howLong contributes free variables.
 */
public class simFollow extends statement
{
  private trajectory theTrajectory;
  private term howLong;

  public trajectory theTrajectory() { return theTrajectory; }
  public term howLong() { return howLong; }
  public HashSet<variable> freeVars() { return howLong.freeVars(); }

  public simFollow(trajectory traj, term duration)
  {
    super(SIMFOLLOW);
    this.theTrajectory = traj;
    this.howLong = duration;
  }

  public boolean occurs(term t)
  {
    // Only the duration is searched, because the trajectory is not a term.
    return howLong.isSubterm(t);
  }

  public prettyprinter print(prettyprinter pp)
  {
    return pp.fill().put("follow").blank().put(theTrajectory.name()).
      blank().put("duration").blank().print(howLong).end();
  }

  public iprinter print(iprinter ip)
  {
    return this.toSValue().print(ip);
  }

  // (sim_follow tjN duration), like sim_fire
  public SValue toSValue()
  {
    // The trajectory is written by its id, not by the name that the source form prints.
    return SExp.makeSList(SExp.makeSValue("sim_follow"), theTrajectory.idToSValue(),
                          howLong.toSValue());
  }
}
