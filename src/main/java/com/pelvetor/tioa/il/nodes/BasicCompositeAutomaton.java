/*
 * Represents an automaton built from component automata, each held with its formals, actuals,
 * where predicate and name. Adding a component also merges that automaton's state table into a
 * shared UnionStateTable, so components must go through addComponent for the states to stay in
 * step. The action table is not stored but is recomputed on each call by concatenating the
 * components' tables. toSValue extends the base automaton list with a compose list, while factory
 * instancing and surgery end in an ILException.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.il.NameCollisionException;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is a basic encapsulation of a composite I/O Automaton. 
 */

public class BasicCompositeAutomaton
    extends BasicAutomaton
    implements CompositeAutomaton
{
    
    protected  Vector<AutComponent> comps;           //A vector of componentClasses
    /**
     * Grows with each addComponent call; getStates hands out this same object.
     */
    protected  UnionStateTable states;
    
    
   /** Create a new composite automaton
     * 
     * @param  name    name of the automaton
     * @param  formals list of formal parameters (of type Term -- must be variables)
     * @param  where   the restricting predicate
     */

    protected BasicCompositeAutomaton (String name, Vector<Term> formals, Term where)
    {
        
        // The base constructor starts empty invariant and simulation vectors, and the component
        // list and union table start empty here too.
        super(name, formals, where);
        this.comps       = new Vector<AutComponent>();
	this.states      = new UnionStateTable();
    }

    /** Add a component automaton
     */
        
    public  void  addComponent (Automaton aut,
                            Vector<Term> formals,
                            Vector<Term> actuals,
                            Term compWhere,
                            String compName) {
          comps.addElement( new AutComponent(aut, formals,actuals,compWhere,compName));
          states.addTable(aut.getStates());
    }

    public  void  addComponent (Automaton aut,
                            Vector<Term> formals,
                            Vector<Term> actuals,
                            Term compWhere,
                            String compName, 
                            Vector initForms,
                            Vector initActs) {
          // Same as the shorter overload, but also passes the initial formals and actuals to the
          // component.
          comps.addElement( new AutComponent(aut, formals,actuals,compWhere,compName,initForms,initActs));
          states.addTable(aut.getStates());
    }
   
    /**
     * Returns the action table of the automaton.
     */

    public ActionTable getActionTable () {
        // Built afresh on every call, in component order; appendTable returns a new table each
        // step, re-putting everything gathered so far. Example: if the third of three components
        // collides with an earlier name, the table holding the first two is returned.
        BasicActionTable combinedTable = new BasicActionTable();
        Automaton auto = null;
        try {
            for (Enumeration e = comps.elements() ; e.hasMoreElements() ;)
            {
                auto = ((AutComponent) e.nextElement()).getAutomaton();
                combinedTable = combinedTable.appendTable(auto.getActionTable());
            }
            return combinedTable;
        } catch (NameCollisionException nce) {
            // On a name collision, the table combined so far is returned
            return combinedTable;
        }
    }

    /**
     * Returns the state table of the automaton.
     */
 
    public StateTable getStates () {
        return(states);
    }
           
   /**
    * Returns an enumeration of the component classes
    */
        
    public Enumeration enumComposites () {
         return comps.elements();    
    }

    public TrajectoryTable getTrajectoryTable()
    {
      // Always throws, so callers must not request trajectories from a composite.
      throw new RuntimeException("Unimplemented method");
    }
    
    public void writeILForm (PrintWriter w)
        throws ILException, IOException
    {
        iprinter ip =  new iprinter(w);
        ILUnparser.unparseCompositeAutomaton(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f)
        throws ILException
    {
        return f.instanceCompositeAutomaton(this);
    }

    protected BasicCompositeAutomaton (CompositeAutomaton obj, ILInstanceFactory f)
        throws ILException
    {
       // Runs the base constructor, after which the ILException always follows, so factory
       // instancing of a composite never completes.
       super("foo",null,null);
       throw new ILException("heavily half-baked");
    }

    protected ILElement internalSurgery(ILInstanceFactory f)
        throws ILException
    {
       // The base surgery replaces formals, where, invariants and simulation vectors before the
       // exception, so those changes remain on this object.
       super.internalSurgery(f);
       throw new ILException("heavily half-baked");
    }

    public SValue toSValue() {
        SList retval = (SList) super.toSValue();
        SList compose = new SList();
        retval.add(compose);
        compose.add(SExp.makeSValue("compose"));
        for (Enumeration e = enumComposites(); e.hasMoreElements(); )
        {
            SList automaton = new SList();
            compose.add(automaton);
            AutComponent a = (AutComponent) e.nextElement();
            automaton.add(SExp.makeSValue(a.getAutomaton().getName()));
            SList actuals = new SList();
            automaton.add(actuals);
            actuals.add(SExp.makeSValue("actuals"));
            // Actuals are enumerated without a null check, so each component needs a non-null
            // actuals vector here.
            for (Enumeration actualEnum = a.getActuals().elements(); actualEnum.hasMoreElements();)
            {
            Term t = (Term) actualEnum.nextElement();
            actuals.add(t.toSValue());
            }
            // The component predicate is added directly, not wrapped in a where list as the base
            // class does for its own predicate.
            if (a.getCompWhere() != null) 
                automaton.add(a.getCompWhere().toSValue());
        }
        return retval;
    }
}
