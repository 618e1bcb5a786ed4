package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;

/**
 * A correspondence of a simulation proof: the program that gives the steps of the specification
 * matching a transition (transCorresp) or a trajectory (trajCorresp) of the implementation.
 */
public abstract class simCorresp extends Unit
{
  /**
   * Set only by the constructor; subclasses such as trajCorresp read it directly.
   */
  protected program prog;

  protected simCorresp(program p)
  {
    prog = p;
  }
}
