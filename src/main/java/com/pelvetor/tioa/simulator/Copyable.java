/*
 * Lets an object copy itself and update itself from a SimPrimitiveAutomaton.
 */
package com.pelvetor.tioa.simulator;

import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;

public interface Copyable {

    public Copyable copy();
    
    public void update(SimPrimitiveAutomaton aut);
    
}
