package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is a basic encapsulation of an I/O Automaton.  This object
 * contains the name of the automaton, the variables it is
 * parameterized over, its restricting predicate, its invariants and
 * its simulation relations.
 */

public abstract class BasicAutomaton
    extends BasicILElement
    implements Automaton
{
    protected String              name;     // name of the automaton
    protected Vector<Term>        formals;  // formal variables
    protected Term                where;
    protected Vector<Invariant>   invariants;
    protected Vector<SimulationRelation> implSims;
    protected Vector<SimulationRelation> specSims;

    /** Create a new automaton.  This is an abstract class, so this should
     * only be called from the constructor of a derived class.
     *
     * @param  name    name of the automaton
     * @param  formals list of formal parameters (of type Term -- must be variables)
     * @param  where   the restricting predicate
     */

    protected BasicAutomaton (String name, Vector<Term> formals, Term where) {
        // The invariant and simulation lists always start empty. formals and where are stored as
        // given and may be null, since toSValue checks both.
        this.name             = name;
        this.formals          = formals;
	this.where            = where;
        this.invariants       = new Vector<Invariant>();
        this.implSims         = new Vector<SimulationRelation>();
        this.specSims         = new Vector<SimulationRelation>();
    }

    /** Protected constructor that leaves the automaton unset.
     * Should only be used in conjunction with the protected set method
     * (see below)
     */
    protected BasicAutomaton() {
    }

    /** Must be called on instances created using the protected constructor!
     *
     * @param  name    name of the automaton
     * @param  formals list of formal parameters (of type Term -- must be variables)
     * @param  where   the restricting predicate
     */

    protected void set (String name, Vector<Term> formals, Term where) {
        // This replaces any invariants or simulations added before. All of them must be added
        // after set.
        this.name             = name;
        this.formals          = formals;
	this.where            = where;
        this.invariants       = new Vector<Invariant>();
        this.implSims         = new Vector<SimulationRelation>();
        this.specSims         = new Vector<SimulationRelation>();
    }

    /**
     * Returns the name of the automaton.
     */

    public String getName () {
        return name;
    }
      	
    /** Returns the predicate the automaton is restricted to.
     */
		    
    public Term getWhere () {
        return where;
    }

    public void addInvariant(Invariant inv)
    {
       // On an instance made with the no-argument constructor, the vectors stay null until set
       // runs, so this would throw NullPointerException.
       invariants.addElement(inv);
    }

    public void addImplSimulation(SimulationRelation sim)
    {
       implSims.addElement(sim);
    }

    public void addSpecSimulation(SimulationRelation sim)
    {
       specSims.addElement(sim);
    }
    
    public Vector<Invariant> getInvariants() {
        // This returns the live vector, so changes made through it show in the automaton.
        return invariants;
    }
    
    public Enumeration<Invariant> enumInvariants()
    {
        return invariants.elements();
    }

    public Enumeration<SimulationRelation> enumImplSimulations()
    {
        return implSims.elements();
    }

    public Enumeration<SimulationRelation> enumSpecSimulations()
    {
        return specSims.elements();
    }

    public Vector<SimulationRelation> getImplSimulations() {
        return implSims;
    }
    
    public Vector<SimulationRelation> getSpecSimulations() {
        return specSims;
    }
 
    /**
     * Needs to be defined by subclass
     */
    public abstract ActionTable getActionTable(); 

    /**
     * Returns the formal parameter list of the automaton.
     */

    public Vector<Term> getFormals () {
        return formals;
    }

    protected BasicAutomaton (Automaton obj, ILInstanceFactory f)
        throws ILException
    {
        this.name             = obj.getName();
	// where goes through the factory after the formals, like the vectors.
        this.formals          = (Vector<Term>)f.instanceVector(obj.getFormals());
	this.where            = (Term) f.makeInstance(obj.getWhere());
        this.invariants       = (Vector<Invariant>)f.instanceVector(obj.getInvariants());
        this.implSims         = (Vector<SimulationRelation>)f.instanceVector(obj.getImplSimulations());
        this.specSims         = (Vector<SimulationRelation>)f.instanceVector(obj.getSpecSimulations());
    }

    protected ILElement internalSurgery(ILInstanceFactory f)
        throws ILException
    {
         this.formals          = (Vector<Term>)f.instanceVector(formals);
	 // Like the instancing constructor, surgery also instances where.
	 this.where            = (Term) f.makeInstance(where);
         this.invariants       = (Vector<Invariant>)f.instanceVector(invariants);
         this.implSims         = (Vector<SimulationRelation>)f.instanceVector(implSims);
         this.specSims         = (Vector<SimulationRelation>)f.instanceVector(specSims);

        return this;
    }
 

    public SValue toSValue() {
        // Form is (automaton "name" formal1 ... (where pred)). The name is wrapped in double
        // quotes.
        SList retval = new SList();

        retval.add(SExp.makeSValue("automaton"));
        retval.add(SExp.makeSValue("\""+getName()+"\""));
        if (getFormals() != null) {
          for (int i = 0; i < getFormals().size(); i++)
              retval.add(((Term) getFormals().elementAt(i)).toSValue());
        }
        // The where clause is left out entirely when the predicate is null.
        if (where != null) {
            SList wherelist = new SList();
            retval.add(wherelist);
            wherelist.add(SExp.makeSValue("where"));
            wherelist.add(getWhere().toSValue());
        }
        return retval;
    }
}
