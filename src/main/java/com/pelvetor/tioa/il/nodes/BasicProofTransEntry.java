/*
 * Pairs a transition with the terms that bind its formal parameters and a program, as one
 * transition entry of a simulation proof. Instancing through the factory takes the transition and
 * program one by one and the formals as a vector, either into a new node or back into this one.
 * toSValue writes the entry as a tagged list that names the transition by its id.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Basic implementation of {@link ProofTransEntry}.
 * 
 */
public class BasicProofTransEntry
      extends BasicILElement
      implements ProofTransEntry {

	public Transition getTrans() { return trans; }

	public Vector<VarRefTerm> getFormals() { return formals; }

	public Program getProg() { return prog; }

    Transition trans;
    Vector<VarRefTerm> formals;
    Program prog;

    private static final Category cat = Category.getInstance(
		BasicProofTransEntry.class.getName());

	public BasicProofTransEntry(
			Transition trans, 
			Vector<VarRefTerm> formals,
			Program prog) {
		this.trans = trans;
		this.formals = formals;
		this.prog = prog;
    }

    ////////////////////////
    //
    // Protected constructors and methods.
    //
    ////////////////////////

    protected ILElement internalMakeInstance(ILInstanceFactory factory)
          throws ILException {
	return factory.instanceProofTransEntry(this);
    }

    protected BasicProofTransEntry(ProofTransEntry obj, ILInstanceFactory factory)
          throws ILException {
	this.trans = (Transition) factory.makeInstance(obj.getTrans());
	this.formals = factory.instanceVector(obj.getFormals());
	this.prog = (Program) factory.makeInstance(obj.getProg());
    }

    protected ILElement internalSurgery(ILInstanceFactory factory)
                               throws ILException {
	this.trans = (Transition) factory.makeInstance(trans);
	this.formals = factory.instanceVector(formals);
	this.prog = (Program) factory.makeInstance(prog);
	return this;
    }

    /**
     * Converts this entry to an sexp value.
     * @return the SValue representation of this entry.
     */
    public SValue toSValue() {
        SList result = new SList();
        result.add(SExp.makeSValue("sim_trans_entry"));
        result.add(SExp.makeSValue(trans.getTransitionId()));

        // The formals become a nested list headed by formals, in vector order; with no formals it
        // is just (formals), so the full form is (sim_trans_entry id (formals f1 f2) program).
        SList formalsList = new SList();
        formalsList.add(SExp.makeSValue("formals"));
        Iterator formalIter = formals.iterator();
        while (formalIter.hasNext()) {
            // Elements are read as Term, which the VarRefTerm elements must be for the cast to
            // succeed; a null formals vector already fails at the iterator call above.
            Term formal = (Term) formalIter.next();
            formalsList.add(formal.toSValue());
        }
        result.add(formalsList);

        // prog must be non-null, as toString is called on it before the conversion.
        cat.debug(prog.toString());
        result.add(prog.toSValue());
        return result;
    }
}
