/*
 * Parse-tree node for a state variable with an optional value, a primed variable and the
 * automaton's sort, abstracted into a stateVariable. The primed variable and the sort are supplied
 * after construction through primedVar(v) and setAutomatonSort.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.stateVariable;
import com.pelvetor.tioa.automaton.value;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.variable;

public class stateNode extends Node implements Abstractifiable<stateVariable> {

	private variableNode var;

   /** @return state's variable */
   public variableNode var() { return var; }
   
   /** Primed version of the variable */
   private variableNode primedVar;
   /** @return primed version of the variable */
   public variableNode primedVar() { return primedVar; }
   public void primedVar(variableNode v) { primedVar = v; }
   
   private valueNode val;
   
   /** @return state's value or <code>null</code> */
   public valueNode val() { return val; }

   /** The declared sort of the automaton */
   private sortNode automatonSort;
   
	public stateVariable makeAbstract() {
		// A missing value becomes a new empty value, and setAutomatonSort must already have run
		// because the sort is dereferenced here.
		return new stateVariable(var.makeAbstract(), 
				(val == null) ? new value() : val.makeAbstract(),
						automatonSort.makeAbstract());
	}
	
	public variable makeAbstractPrime() {
		// primedVar(v) must have been called first.
		if (primedVar == null) throw new InternalError("stateNode.makeAbstractPrime");
		return primedVar.makeAbstract();
	}
	
	public stateNode() {}
	
	public stateNode(variableNode vn) {
		locs(vn);
		var = vn;
	}
	
	public stateNode(variableNode vn, valueNode value) {
		locs(vn, value);
		var = vn;
		val = value;
	}
	
	public void set(variableNode vn) {
		locs(vn);
		var = vn;
	}
	
	public void set(variableNode vn, valueNode value) {
		locs(vn, value);
		var = vn;
		val = value;
	}
	
	public void setScope(Scope s) {
		// Scoping reaches the variable and any value, but not the primed variable or the automaton
		// sort.
		super.setScope(s);
		var.setScope(s);
		if (val != null) val.setScope(s);
	}

	public void setAutomatonSort(sortNode s) {
       automatonSort = s;
	}
}
