/*
 * Makes an IL assignment node runnable by the simulator. compile places it as a single step in
 * front of the given continuation. execute evaluates the right-hand value and stores it through
 * the left-hand term. copy and update pass the copy or the automaton down to both sides. Both
 * sides must therefore implement the simulator interfaces they are cast to, or a
 * ClassCastException results.
 */
package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.Assignment;
import com.pelvetor.tioa.il.nodes.BasicAssignment;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Value;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.exec.WrapperExecutable;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.util.logger.IOACategory;

public class SimAssignment extends BasicAssignment
	implements Executable, Compilable, Copyable {

	private static final IOACategory cat = IOACategory.getInstance(SimAssignment.class.getName());

	public SimAssignment(Term lvalue, Value value) {
		super(lvalue, value);
	}

	/**
	 * The continuation is passed on unchanged, so control reaches `after` once this assignment has
	 * run.
	 */
	public Executable compile(Executable after) {
		return new WrapperExecutable(this, after);
	}

	public void execute(ExecControl c) throws SimException, ExecProduct {
        cat.debug("about to execute "+this.toString());
		// The value is evaluated as an rvalue (asLValue false) before the target is touched, so `x
		// := x + 1` reads the old x.
		Entity evValue = ((Evaluable)value).evaluate(c, false);
		((Assignable)lvalue).assign(c, evValue);
		// pc is cleared only after the assignment has completed, so a throwing evaluate or assign
		// leaves it as it was.
		c.pc = null;
        //should we print anything out???
	}

	protected SimAssignment(Assignment obj, ILInstanceFactory f)
	throws ILException {
		super(obj,f);
	}

	/**
	 * The value is replaced in place without any check, so a null here fails only at the next
	 * execute.
	 */
	public void setValue(Value value) {
		this.value = value;
	}

	public Copyable copy() {
        cat.debug("Copying Assignment");
		// Each side is rebuilt by its own copy method, and the new node is made from those
		// results.
		Term nlvalue=(Term)((Copyable)lvalue).copy();
		Value nvalue=(Value)((Copyable)value).copy();
		return new SimAssignment(nlvalue,nvalue);
	}

	public void update(SimPrimitiveAutomaton aut){
		Copyable lval=(Copyable)(getLValue());
		lval.update(aut);
		Copyable val=(Copyable)(getValue());
		val.update(aut);
	}
}
