/*
 * Represents an existential quantifier term that binds one variable over a body term. Its sort is
 * the body's sort, and it never reports itself as constant. Free-variable queries, variable
 * replacement and cloning all recurse into the body. Factory copying and surgery rebuild both the
 * variable and the body through the shared ILInstanceFactory.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.il.util.FreeVarSet;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

public class BasicExistsTerm extends BasicValue
    implements ExistsTerm {
  
  protected Variable var;
  protected Term term;
  
  
  /*##BeginStandardCode##*/
  // BEGIN STANDARD IL CODE
  public BasicExistsTerm(Variable var, Term term) {
    this.var = var;
    this.term = term;
  }
  
  public Variable getVariable() {
    return var;
  }
  
  public Term getTerm() {
    return term;
  }
  
  public Sort getSort() {
    return term.getSort();
  }
  
  public Enumeration enumFreeVars() {
    FreeVarSet s = new FreeVarSet();
    // A fresh set is used, so each call starts empty.
    getFreeVars(s);
    return s.enumFreeVars();
  }
  
  public void getFreeVars(FreeVarSet s) {
    // The bound variable is registered with the set before the body is walked, so the set knows of
    // the binding ahead of the body's uses.
    s.addBound(var);
    term.getFreeVars(s);
  }

  public void replaceVar(Variable original, Variable replacement) {
    term.replaceVar(original, replacement);
  }
  
  public Object clone() {
    // Only the body is cloned; the clone shares the same Variable object as this term.
    return new BasicExistsTerm(var, (Term)term.clone());
  }
  
  public void writeILForm(PrintWriter w) throws ILException, IOException {
    iprinter ip = new iprinter(w);
    ILUnparser.unparseTerm(this, ip);
    ip.flush();
  }
  
  protected ILElement internalMakeInstance(ILInstanceFactory f)
      throws ILException {
    return f.instanceExistsTerm(this);
  }
  
  protected BasicExistsTerm(ExistsTerm obj, ILInstanceFactory f)
      throws ILException {
    var = (Variable)f.makeInstance(obj.getVariable());
    term = (Term)f.makeInstance(obj.getTerm());
  }
  
  protected ILElement internalSurgery(ILInstanceFactory f)
      throws ILException {
    var = (Variable)f.makeInstance(var);
    term = (Term)f.makeInstance(term);
    return this;
  }
  
  // END STANDARD IL CODE
  /*##EndStandardCode##*/
  
  public SValue toSValue() {
    SList retval = new SList();
    // Produces (exists id body); for example, a variable whose id is x gives (exists x <body>).
    retval.add(SExp.makeSValue("exists"));
    retval.add(SExp.makeSValue(getVariable().getId()));
    retval.add(getTerm().toSValue());
    return retval;
  }

  public void setConstant() {}

  public boolean isConstant() {
    return false;
  }
}
