package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.BasicLoop;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.runtime.adt.SetSort;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.exec.WrapperExecutable;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Implementation of the j.l.p.loop
 */
public class SimLoop extends BasicLoop implements Executable, Compilable, Copyable {
  /**
   * The IOACategory for logging.
   */
  private static final IOACategory debug = IOACategory.getInstance(SimLoop.class
      .getName());

  /**
   * Constructs a Simulation Loop.
   * 
   * @param var
   *           the bound variable of this loop.
   * @param cond
   *           the condition on which set this loop is extended
   * @param prog
   *           the body of this loop
   */
  public SimLoop(Variable var, Term cond, Program prog) {
    super(var, cond, prog);
  }

  /**
   * Compile the simulation loop, we simply wrap the all operations within the
   * loop.
   * 
   * @param after
   *           the next procedure of this call
   * @return a wrapper executing this loop followed by <code>after</code>
   */
  public Executable compile(Executable after) {
    // The loop compiles to a single step. Its body is compiled anew on each iteration inside
    // execute, not here.
    return new WrapperExecutable(this, after);
  }

  /**
   * Execute the loop body once for each element of the condition set.
   * 
   * @param c `ExecControl` for the simulation.
   */
  public void execute(ExecControl c) throws SimException, ExecProduct {
    debug.debug("For: Executing condition " + cond.getClass().getName());
    // Only set-valued conditions can be iterated, and the sort name check ignores case. Any other
    // sort raises SimException before anything is evaluated.
    if (!cond.getSort().getName().equalsIgnoreCase("Set")) {
      throw new SimException(
          "Cannot simulate predicate-specified loops");
    }
    Evaluable evalTerm = (Evaluable) cond;
    SimVariable simVar = (SimVariable) var;
    SimProgram simProg = (SimProgram) prog;
    // The condition is evaluated once, before the first iteration. Running the body does not cause
    // it to be evaluated again.
    Entity conditionResult = evalTerm.evaluate(c, false);
    debug.debug("  Result: " + conditionResult);
    debug.debug("  Var name: " + simVar.getName());
    Assert.assertTrue(conditionResult instanceof SetSort);
    SetSort theSet = (SetSort) conditionResult;
    // For an empty set the body never runs and the bound variable is not assigned. Elements come
    // in the order the set's iterator yields them.
    for (Iterator i = theSet.getSet().iterator(); i.hasNext();) {
      Entity ent = (Entity) i.next();
      debug.debug("  Assigning " + ent);
      simVar.assign(c, ent);
      if (debug.isDebugEnabled()) {
        debug.debug("  Executing");
        debug.debug(simProg.getStatements());
      }
      // The body is compiled with a null continuation and run to completion by c.execute() before
      // the next element is assigned. c.pc is overwritten on every iteration.
      c.pc = simProg.compile(null);
      c.execute();
    }
  }

  /**
   * Copy the loop.
   * 
   * @return loop copy
   */
  public Copyable copy() {
    // Variable, body and condition are each copied separately.
    SimVariable newVar = ((SimVariable) getVariable()).copy();
    SimProgram newProg = ((SimProgram) getBody()).copy();
    Term newCondition = (Term) ((Copyable) getCondition()).copy();
    return new SimLoop(newVar, newCondition, newProg);
  }

  /**
   * Registers the bound variable in the automaton's store and updates the
   * condition and every body statement.
   * 
   * @param aut
   *           primitive automaton
   */
  public void update(SimPrimitiveAutomaton aut) {
    SimVarRefTerm newVarRefTerm = new SimVarRefTerm(getVariable());
    // The bound variable is registered in the store before the condition and body statements are
    // updated.
    aut.putVarInStore(getVariable().getId(), newVarRefTerm);
    Copyable cond = (Copyable) getCondition();
    cond.update(aut);
    for (Enumeration enumStatBody = getBody().getStatements().elements(); enumStatBody
    .hasMoreElements();) {
      Copyable stBody = (Copyable) enumStatBody.nextElement();
      stBody.update(aut);
    }
  }

}
