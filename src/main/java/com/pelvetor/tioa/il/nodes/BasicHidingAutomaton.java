/*
 * Wraps a base automaton together with a set of actions to hide in it. The action table,
 * trajectory table and state table are all read straight from the base automaton, so this node
 * adds only the hidden-action set on top of the name, formals and where term passed to
 * BasicAutomaton. Copying and surgery run the superclass step first, then re-instance the base
 * automaton and the action set through the same factory.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class BasicHidingAutomaton extends BasicAutomaton
    implements HidingAutomaton {
  
  protected Automaton aut;
  protected ActionSet actSet;

  /*##BeginStandardCode##*/
  // BEGIN STANDARD IL CODE
  protected BasicHidingAutomaton(String name, Vector<Term> formals, Term where, 
    Automaton aut, ActionSet actSet) {
    super(name, formals, where);
    this.aut = aut;
    this.actSet = actSet;
  }  
  
  public ActionTable getActionTable() {
    return aut.getActionTable();
  }

  public TrajectoryTable getTrajectoryTable() {
    return aut.getTrajectoryTable();
  }  
  
  public ActionSet getHiddenActions() {
    return actSet;
  }
  
  public Automaton getBaseAutomaton() {
    return aut;
  }
  
  public StateTable getStates() {
    return aut.getStates();
  }  
  
  public void writeILForm(PrintWriter w) throws ILException, IOException {
    iprinter ip = new iprinter(w);
    ILUnparser.unparseHidingAutomaton(this, ip);
    ip.flush();
  }
  
  protected ILElement internalMakeInstance(ILInstanceFactory f)
      throws ILException {
    return f.instanceHidingAutomaton(this);
  }
  
  protected BasicHidingAutomaton(HidingAutomaton obj, ILInstanceFactory f)
      throws ILException {
    // The superclass copy must come first in a Java constructor, so the inherited part is built
    // before the base automaton and the hidden set are instanced.
    super(obj, f);
    aut = (Automaton)f.makeInstance(obj.getBaseAutomaton());
    actSet = (ActionSet)f.makeInstance(obj.getHiddenActions());
  }
  
  protected ILElement internalSurgery(ILInstanceFactory f)
      throws ILException {
    // The inherited part is rewired before the two own fields, matching the order used by the copy
    // constructor.
    super.internalSurgery(f);
    aut = (Automaton)f.makeInstance(aut);
    actSet = (ActionSet)f.makeInstance(actSet);
    return this;
  }
  
  // END STANDARD IL CODE
  /*##EndStandardCode##*/
  
  public SValue toSValue() {
    SList retval = new SList();
    // Writes (hidden baseName actions), naming the base automaton rather than embedding its whole
    // tree.
    retval.add(SExp.makeSValue("hidden"));
    retval.add(SExp.makeSValue(getBaseAutomaton().getName()));
    retval.add(getHiddenActions().toSValue());
    return retval;
  }    
  
}
