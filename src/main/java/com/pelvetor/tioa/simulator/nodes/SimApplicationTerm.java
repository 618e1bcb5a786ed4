package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ApplicationTerm;
import com.pelvetor.tioa.il.nodes.BasicApplicationTerm;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.runtime.adt.ADT;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.impl.ShortcutOpImpl;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An operator applied to operands, evaluated by applying the operator's implementation to the
 * operand values. An application whose first operand is assignable (e.g. a[i]) can be assigned.
 */
public class SimApplicationTerm extends BasicApplicationTerm
	implements Evaluable, Assignable, Copyable {

	public SimApplicationTerm(Operator optor, Vector opands) {
		super(optor, opands);
	}

	protected SimApplicationTerm(ApplicationTerm obj, ILInstanceFactory f)
	throws ILException {
		super(obj, f);
	}

	/**
	 * Evaluates the operands, the first as an l-value when asked, and applies the operator. An
	 * "if" shortcut evaluates only the branch its condition selects.
	 */
	public Entity evaluate(ExecControl c, boolean asLValue) throws SimException {
		SimOperator op = (SimOperator) optor;
		if (op.getImpl() instanceof ShortcutOpImpl
			&& "if".equals(((ShortcutOpImpl) op.getImpl()).getStyle())) {
			// Operand 0 is the condition and operands 1 and 2 are the branches. Only the selected
			// branch is evaluated, so the other branch's effects and exceptions never happen.
			boolean cond = ((ADT) ((Evaluable) opands.elementAt(0)).evaluate(c, false)).booleanValue();
			return ((Evaluable) opands.elementAt(cond ? 1 : 2)).evaluate(c, asLValue);
		}
		return op.apply(c, c.evalVector(opands, asLValue));
	}

	/**
	 * Every operand is evaluated as an l-value and passed to the operator along with the first
	 * operand, which is the target of the assignment.
	 */
	public void assign(ExecControl c, Entity value) throws SimException {
		((SimOperator) optor).assign(c, (Assignable) opands.firstElement(),
									 c.evalVector(opands, true), value);
	}

	public Copyable copy() {
		Vector newOpands = new Vector();
		for (Enumeration e = opands.elements(); e.hasMoreElements(); ) {
			newOpands.add(((Copyable) e.nextElement()).copy());
		}
		// The copy shares the operator and gets only new operands. The constant mark is carried
		// over so the copy is treated like the original.
		SimApplicationTerm result = new SimApplicationTerm(optor, newOpands);
		if (isConstant()) {
			result.setConstant();
		}
		return result;
	}

	/**
	 * Only the operands can refer to automaton variables, so the operator is left unchanged.
	 */
	public void update(SimPrimitiveAutomaton aut) {
		for (Enumeration e = opands.elements(); e.hasMoreElements(); ) {
			((Copyable) e.nextElement()).update(aut);
		}
	}
}
