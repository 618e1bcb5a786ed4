/*
 * Represents a for clause: a list of variables plus an optional where predicate, either of which
 * may be null. Factory copying and surgery re-instance every variable and the predicate, and
 * toSValue turns the clause into an s-expression tree.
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

public class BasicForClause extends BasicILElement
    implements ForClause {
  
  /**
   * May be null; toSValue then leaves out the variable list.
   */
  protected Vector<Variable> vars;
  /**
   * Optional restricting predicate; null means there is no where part.
   */
  protected Term where;
  
  /*##BeginStandardCode##*/
  // BEGIN STANDARD IL CODE
  public BasicForClause(Vector<Variable> vars, Term where) {
    this.vars = vars;
    this.where = where;
  }
  
  public Vector<Variable> getVariables() {
    return vars;
  }
  
  public Term getWherePred() {
    return where;
  }
  
  public void writeILForm(PrintWriter w) throws ILException, IOException {
    iprinter ip = new iprinter(w);
    ILUnparser.unparseForClause(this, ip);
    ip.flush();
  }
  
  protected ILElement internalMakeInstance(ILInstanceFactory f)
      throws ILException {
    return f.instanceForClause(this);
  }
  
  protected BasicForClause(ForClause obj, ILInstanceFactory f)
      throws ILException {
    vars = f.instanceVector(obj.getVariables());
    where = (Term)f.makeInstance(obj.getWherePred());
  }
  
  protected ILElement internalSurgery(ILInstanceFactory f)
      throws ILException {
    vars = f.instanceVector(vars);
    where = (Term)f.makeInstance(where);
    return this;
  }
  
  // END STANDARD IL CODE
  /*##EndStandardCode##*/
  
  public SValue toSValue() {
    SList retval = new SList();
    retval.add(SExp.makeSValue("for"));
    // For variables x and y the output is (for (sx x sy y) (where p)). Each variable contributes
    // its own s-expression followed by its id, so the inner list has two items per variable.
    if (getVariables() != null) {
      SList vars = new SList();
      retval.add(vars);
      for (int i=0; i<getVariables().size(); i++) {
        Variable v = (Variable)getVariables().elementAt(i);
        vars.add(v.toSValue());
        vars.add(SExp.makeSValue(v.getId()));
      }
    }
    if (getWherePred() != null) {
      SList where = new SList();
      retval.add(where);
      where.add(SExp.makeSValue("where"));
      where.add(getWherePred().toSValue());
    }
    return retval;
  }
}
