/*
 * Pairs a trajectory and a duration variable with a program, as one entry of a simulation
 * correspondence. print() renders a "for trajectory ... duration ... do" header, then the
 * program's statements separated by ";", then "od". toSValue() builds (sim_traj_entry tjN duration
 * program). Here tjN is the trajectory's generated id, not its name.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * TRAJCORRESP
 */

public class trajCorresp extends simCorresp {
  public trajectory trajectory() {
    return traj;
  }

  private trajectory traj;

  public variable duration() {
    return duration;
  }

  private variable duration;

  /**
   * Constructor.
   */
  public trajCorresp(trajectory t, variable d, program prog) {
    super(prog);
    traj = t;
    duration = d;
  }

  /**
   * The header uses the trajectory's name, while toSValue() identifies it by its index-based id.
   */
  public prettyprinter print(prettyprinter pp) {
    pp.fill()
    .fill(4).put("for").blank().put("trajectory").blank()
    .put(traj.name()).blank().put("duration").print(duration).blank().put("do").end().eol();
    return pp.blist(prog.statements, ";").eol().put("od").end();
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  /**
   * traj, duration and prog must all be non-null, since each is converted without a check.
   */
  public SValue toSValue() {
    SList list = SExp.makeSList(SExp.makeSValue("sim_traj_entry"));
    list.add(traj.idToSValue());
    list.add(duration.toSValue());
    list.add(prog.toSValue());
    return list;
  }
}
