/*
 * Holds an IOA task as a pair of an action set and a for clause, and supports printing, instancing
 * and S-expression conversion. Instancing either builds a new task whose two parts come from the
 * factory's makeInstance, or, in internalSurgery, replaces this task's own parts in place and
 * returns itself. writeILForm hands printing to ILUnparser through an iprinter.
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

/**
 * A representation of an IOA task (a set of actions with a for clause).
 */
public class BasicTask extends BasicILElement
		       implements Task {

    //////////////////////////////////////////////////////////////////
    // Instance variables
    //////

    protected ActionSet actSet;
    protected ForClause forClause;

    //////////////////////////////////////////////////////////////////
    // Constructors
    //////

    public BasicTask(ActionSet actSet, ForClause forClause) {
      this.actSet = actSet; this.forClause = forClause;
    }

    //////////////////////////////////////////////////////////////////
    // Implementation of Task
    //////

    public ActionSet getActions() {
      return actSet;
    }

    public ForClause getForClause() {
      return forClause;
    }

    //////////////////////////////////////////////////////////////////
    // Serialization and instancing
    //////

    public void writeILForm(PrintWriter w)
	    throws ILException, IOException {

	iprinter ip = new iprinter(w);
	ILUnparser.unparseTask(this,ip);
	// Flush so output buffered in the iprinter reaches w before returning.
	ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f)
	    throws ILException {
	return f.instanceTask(this);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Instancing Constructor
    ////////////////////////////////////////////////////////////////////////////

    protected BasicTask(Task original,
	       ILInstanceFactory factory) throws ILException {

      // Each part goes through the factory, so the new task holds instanced parts rather than the
      // original's.
      actSet = (ActionSet)factory.makeInstance(original.getActions());
      forClause = (ForClause)factory.makeInstance(original.getForClause());
    }

    protected ILElement internalSurgery(ILInstanceFactory f)
	    throws ILException {

      // Rewrites this task's own fields instead of copying, so the caller gets back the same
      // object.
      this.actSet = (ActionSet)f.makeInstance(this.actSet);
      this.forClause = (ForClause)f.makeInstance(this.forClause);
      return this;
    }

    /**
     * Convert me to an SValue.
     */
    public SValue toSValue () {
	SList retval = new SList();
	retval.add(SExp.makeSValue("task"));
	// Null parts are left out, so the list length varies: with actions but no for clause the
	// result is ("task" actions), two elements.
	if (getActions() != null)
	    retval.add(getActions().toSValue());
	if (getForClause() != null)
	    retval.add(getForClause().toSValue());
	return retval;
    }
}
