/*
 * Declares what the simulator needs from an automaton beyond its IL and selection roles: renaming,
 * and building an ActualAutInterface either from separate input, output and internal vectors or
 * from evaluable arguments.
 */
package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.Automaton;
import com.pelvetor.tioa.simulator.SelectableEntity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Evaluable;

import java.util.Vector;

public interface SimAutomaton extends Automaton, SelectableEntity {

    void setName(String name);

    ActualAutInterface newActualAutomaton(Vector inputs_,
					  Vector outputs_,
					  Vector internals_)
	throws SimException;

    ActualAutInterface newActualAutomaton(Vector<Evaluable> args)
	throws SimException;

}
