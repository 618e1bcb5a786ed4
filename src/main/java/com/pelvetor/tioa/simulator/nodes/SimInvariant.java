package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.Automaton;
import com.pelvetor.tioa.il.nodes.BasicInvariant;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.util.logger.IOACategory;

/**
 * The simulation implementation of the j.l.p.invariant
 */
public class SimInvariant extends BasicInvariant {
  /**
   * The IOACategory for logging.
   */
  private static final IOACategory cat = IOACategory
      .getInstance(SimInvariant.class.getName());

  /**
   * The constructor to create a simulation invariant.
   * 
   * @param name
   *           the invariant name
   * @param aut
   *           the invariant's parent automaton
   * @param pred
   *           the invariant's predicate
   */
  public SimInvariant(String name, Automaton aut, Term pred) {
    super(name, aut, pred);
  }

  /**
   * Return a copy of this invariant with a copy of its predicate.
   * 
   * @return the copied invariant, sharing name and parent automaton
   */
  public SimInvariant copy() {
    // Only the predicate is copied, and it must be Copyable. Name and parent automaton are shared,
    // so a copy that belongs to another automaton needs setAutomaton.
    Term newPred = (Term) ((Copyable) getPredicate()).copy();
    return new SimInvariant(name, aut, newPred);
  }

  /**
   * Sets the parent automaton of this invariant.
   * 
   * @param aut
   *           the parent automaton
   */
  public void setAutomaton(Automaton aut) {
    this.aut = aut;
  }

  /**
   * Class cache.
   */
  static Class classCache;
}
