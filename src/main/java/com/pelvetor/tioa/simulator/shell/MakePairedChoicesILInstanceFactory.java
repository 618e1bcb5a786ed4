/*
 * An IL instance factory that hands its wrapped factory to the simulator's identity factory and
 * replaces each Choice it instances with a PairedSpecChoice built from that choice and this
 * factory.
 */
package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.simulator.nodes.SimIdentILInstanceFactory;
import com.pelvetor.tioa.simulator.nodes.ndr.PairedSpecChoice;

  /**
   * Class <code>MakePairedChoicesILInstanceFactory</code> converts Choices
   * to PairedSpecChoices.
   * @see com.pelvetor.tioa.simulator.nodes.ndr.PairedSpecChoice
   * 
   */
  
  class MakePairedChoicesILInstanceFactory extends SimIdentILInstanceFactory {
    MakePairedChoicesILInstanceFactory(ILInstanceFactory f) {
      super(f);
    }
    /**
     * Convert a Choice to a PairedSpecChoice
     */
    public Choice instanceChoice(Choice obj) throws ILException {
      // Any Choice is wrapped whatever it contains; this class changes no other kind of node.
      return new PairedSpecChoice(obj, this);
    }
  }
