/*
 * An Evaluable that yields the ADT given at construction, so a ready value can stand where an
 * evaluable expression is expected.
 */
package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.runtime.adt.ADT;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;

  /**
   * Class <code>ADTEvaluable</code> evaluates to an ADT.
   * 
   */
  
  class ADTEvaluable implements Evaluable {

    public ADTEvaluable(ADT value) {
      this.value = value;
    }

    /**
     * Ignores both the execution control and the lvalue flag; every call returns the same stored
     * object.
     */
    public Entity evaluate(ExecControl c, boolean asLValue) throws SimException {
      return value;
    }

    private ADT value;
  }
