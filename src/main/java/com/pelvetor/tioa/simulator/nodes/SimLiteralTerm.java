package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.BasicLiteralTerm;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;

/**
 * SimLiteralTerm extends <tt>BasicLiteralTerm</tt> so that it can be
 * evaluated and copied by the simulator.
 */
public class SimLiteralTerm extends BasicLiteralTerm implements Evaluable,
    Copyable {

  /**
   * the constructor to create this term for the simulation.
   * 
   * @param sort
   *           the sort of this term
   * @param value
   *           the value of this term
   */
  public SimLiteralTerm(Sort sort, double value) {
    super(sort, value);
  }

  // caching the Entity
  private Entity cachedValue = null;

  /**
   * Evaluate the BasicLiteralTerm
   * 
   * @return entity to return
   */
  public Entity evaluate(ExecControl c, boolean asLValue)
      throws SimException {
    // The entity is built on the first evaluation, and that same instance is returned afterwards
    // whatever c and asLValue are.
    if (cachedValue == null) {
      cachedValue = ((SimSort) sort).newEntity(value);
    }
    return cachedValue;
  }

  /**
   * Copy this SimLiteralTerm.
   * 
   * @return the copy of this literal term
   */
  public Copyable copy() {
    // The copy starts without a cached entity and builds its own on first evaluation. The constant
    // flag carries over.
    SimLiteralTerm toreturn = new SimLiteralTerm(sort, value);
    if (isConstant()) {
      toreturn.setConstant();
    }
    return toreturn;
  }

  /**
   * Update this LiteralTerm in the given SimPrimitiveAutomaton; a literal
   * has nothing to update.
   * 
   * @param aut
   *           primitive automaton
   */
  public void update(SimPrimitiveAutomaton aut) {
  }

}
