/*
 * Records a simulation relation between an implementation automaton and a specification automaton,
 * with a predicate relating their states and an integer kind. Factory instancing registers the
 * node first, then instances the predicate and both automata while keeping kind as is. toSValue
 * writes the relation as a tagged list.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * Basic implementation of {@link SimulationRelation}.
 * 
 */
public class BasicSimulationRelation extends BasicILElement
	 implements SimulationRelation {

	/**
	 * toSValue reads 0 as forward and any other value as backward.
	 */
	protected int kind;
	protected Term pred;
	protected Automaton autSpec;
	protected Automaton autImpl;

    ////////////////////////
    //
    // Public constructors and methods.
    //
    ////////////////////////

    public BasicSimulationRelation (int kind, Automaton autImpl, Automaton autSpec, Term pred) {
      // Parameters come impl then spec, the reverse of the field order; swapping the arguments at
      // a call site silently swaps the two roles.
      this.kind = kind;
      this.pred = pred;
      this.autSpec = autSpec;
      this.autImpl = autImpl;
    }

	public Term getPredicate() { return pred; }

	public Automaton getSpecAutomaton() { return autSpec; }

	public Automaton getImplAutomaton() { return autImpl; }

	public int getKind() { return kind; }


    ////////////////////////
    //
    // Protected constructors and methods.
    //
    ////////////////////////

    protected ILElement internalMakeInstance(ILInstanceFactory factory)
          throws ILException {
	return factory.instanceSimulationRelation(this);
    }

    protected BasicSimulationRelation(SimulationRelation obj, ILInstanceFactory factory)
          throws ILException {
	// register this instance with the factory before instancing the parts
	factory.put(obj, this);

	this.kind = obj.getKind();
	this.pred = (Term) factory.makeInstance(obj.getPredicate());
	this.autSpec = (Automaton) factory.makeInstance(obj.getSpecAutomaton());
	this.autImpl = (Automaton) factory.makeInstance(obj.getImplAutomaton());
    }

    protected ILElement internalSurgery(ILInstanceFactory factory)
    		throws ILException {
	// register this instance with the factory before instancing the parts
	factory.put(this, this);

	// kind is a plain int and needs no instancing, so only the three object parts are replaced.
	this.pred = (Term) factory.makeInstance(pred);
	this.autSpec = (Automaton) factory.makeInstance(autSpec);
	this.autImpl = (Automaton) factory.makeInstance(autImpl);
	return this;
    }

    public SValue toSValue() {
       SList retval = new SList();
       retval.add(SExp.makeSValue("sim"));
       // For example, kind 1 with impl named A and spec named B gives (sim backward "A" "B" pred),
       // with the quote characters added here as part of each name's atom; impl always precedes
       // spec, and pred must be non-null.
       retval.add(SExp.makeSValue(this.kind == 0 ? "forward" : "backward"));
       retval.add(SExp.makeSValue("\"" + autImpl.getName() + "\""));
       retval.add(SExp.makeSValue("\"" + autSpec.getName() + "\""));
       retval.add(pred.toSValue());
       return retval;
    }

}
