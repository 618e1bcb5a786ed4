package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.checker.Declarable;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.operator;

/**
 * An operator declaration: a name and a signature.
 */
public class operatorNode extends FactorNode
    implements Abstractifiable<operator>, Declarable<operatorNode> {
    private nameNode id;
    private signatureNode sig;
    private operatorNode declaration;
    private operator theOperator;

    public nameNode id() { return id; }
    public signatureNode sig() { return sig; }
    public int arity() { return sig.arity(); }

    public operatorNode(nameNode n, signatureNode s) {
	id = n;
	sig = s;
	locs(n, s);
	// Calls Node's setScope, so only this node takes n's scope. id and sig are left as they are.
	super.setScope(n.scope());
    }

    /** The declaring operator, set by the symbol table. */
    public operatorNode declaration() { return declaration; }
    public void setDeclaration(operatorNode dec) { declaration = dec; }

    /**
     * An operator that is not itself the declaration shares the declaration's abstract operator.
     */
    public operator makeAbstract() {
	if (theOperator == null)
	    theOperator = declaration != null && declaration != this
		? declaration.makeAbstract()
		: new operator(id.sym(), sig.makeAbstract());
	return theOperator;
    }

    /**
     * An operator with the same name and range and a domain of subsorts can stand in for op.
     */
    public boolean canReplace(operatorNode op) {
	// An operator never replaces one equal to itself. Name, arity and range must match exactly.
	if (equals(op) || !id.equals(op.id) || arity() != op.arity()
	    || !sig.range().equals(op.sig.range()))
	    return false;
	// Position by position, each domain sort must be a subsort of op's.
	for (int i = 0; i < arity(); i++)
	    if (!sortNode.isSubsort(sig.domain(i), op.sig.domain(i))) return false;
	return true;
    }

    public boolean canDeclare(operatorNode op) { return equals(op); }

    public boolean equals(Object o) {
	return o instanceof operatorNode
	    && id.equals(((operatorNode) o).id) && sig.equals(((operatorNode) o).sig);
    }

    /**
     * Combines the name and signature hashes, matching equals on both.
     */
    public int hashCode() { return 17 * id.hashCode() ^ sig.hashCode(); }

    public void setScope(Scope s) {
	super.setScope(s);
	id.setScope(s);
	sig.setScope(s);
    }
}
