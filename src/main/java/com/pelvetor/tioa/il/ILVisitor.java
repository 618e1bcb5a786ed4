/*
 * Turns an untyped IL node into a call on the handler for its kind and passes that handler's
 * result back unchanged.
 */
package com.pelvetor.tioa.il;

import com.pelvetor.tioa.il.nodes.ApplicationTerm;
import com.pelvetor.tioa.il.nodes.LiteralTerm;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.QuantifierTerm;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.il.nodes.Variable;

/**
 * Visits IL terms: visit dispatches on the kind of node to the matching visitX method. Each
 * visitX returns null here; subclasses override the ones they need.
 */
public class ILVisitor {
	public ILVisitor() {
	}

	public Object visit(Object o) {
		// The checks run in this order and the first match wins, so a node that implements two of
		// these interfaces reaches only the earlier handler.
		if (o instanceof ApplicationTerm)
			return visitApplicationTerm((ApplicationTerm) o);
		if (o instanceof QuantifierTerm)
			return visitQuantifierTerm((QuantifierTerm) o);
		if (o instanceof VarRefTerm)
			return visitVarRefTerm((VarRefTerm) o);
		if (o instanceof Variable)
			return visitVariable((Variable) o);
		if (o instanceof LiteralTerm)
			return visitLiteralTerm((LiteralTerm) o);
		if (o instanceof Operator)
			return visitOperator((Operator) o);
		// Null and objects of any other kind end here, so a null result does not tell an unknown
		// node apart from a handler that returned null.
		return null;
	}

	public Object visitApplicationTerm(ApplicationTerm term) { return null; }
	public Object visitQuantifierTerm(QuantifierTerm term) { return null; }
	public Object visitVarRefTerm(VarRefTerm term) { return null; }
	public Object visitVariable(Variable var) { return null; }
	public Object visitLiteralTerm(LiteralTerm term) { return null; }
	public Object visitOperator(Operator op) { return null; }
}
