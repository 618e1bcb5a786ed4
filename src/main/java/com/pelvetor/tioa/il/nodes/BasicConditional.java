/*
 * Represents a multi-branch conditional statement as parallel lists of guard terms and branch
 * programs, plus an optional fallback program. Branch i pairs preds[i] with progs[i], so the two
 * vectors must stay the same length. Instances are copied or rewired through an ILInstanceFactory,
 * printed as IL text by ILUnparser, and turned into an s-expression tree by toSValue.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class BasicConditional extends BasicStatement
    implements Conditional {
  
  /**
   * Guards in order; the guard at index i belongs to progs at the same index.
   */
  protected Vector<Term> preds;
  protected Vector<Program> progs;
  /**
   * Fallback branch, which may be null; toSValue then emits no else part.
   */
  protected Program elseProg;
  
  /*##BeginStandardCode##*/
  // BEGIN STANDARD IL CODE
  public BasicConditional(Vector<Term> preds, Vector<Program> progs, Program elseProg) {
    this.preds = preds;
    this.progs = progs;
    this.elseProg = elseProg;
    
    // Enforces the one-program-per-guard pairing that toSValue relies on when it indexes both
    // vectors with the same i.
    Assert.assertTrue(preds.size() == progs.size(), "Number of predicates and programs must match");
  }
  
  public Vector<Term> getPreds() {
    return preds;
  }
  
  public Vector<Program> getProgs() {
    return progs;
  }
  
  public Program getElseProg() {
    return elseProg;
  }
  
  public void writeILForm(PrintWriter w) throws ILException, IOException {
    iprinter ip = new iprinter(w);
    ILUnparser.unparseConditional(this, ip);
    ip.flush();
  }
  
  protected ILElement internalMakeInstance(ILInstanceFactory f)
      throws ILException {
    return f.instanceConditional(this);
  }
  
  protected BasicConditional(Conditional obj, ILInstanceFactory f)
      throws ILException {
    preds = f.instanceVector(obj.getPreds());
    progs = f.instanceVector(obj.getProgs());
    elseProg = (Program)f.makeInstance(obj.getElseProg());
  }
  
  protected ILElement internalSurgery(ILInstanceFactory f)
      throws ILException {
    preds = f.instanceVector(preds);
    progs = f.instanceVector(progs);
    elseProg = (Program)f.makeInstance(elseProg);
    return this;
  }
  
  // END STANDARD IL CODE
  /*##EndStandardCode##*/
  
  public SValue toSValue() {
    // Builds (if ((p1 s1) (p2 s2)) e): with two branches and an else program the outer list has
    // three items, and without an else program it has two.
    SList retval = new SList();
    retval.add(SExp.makeSValue("if"));
    SList predThens = new SList();
    retval.add(predThens);
    for (int i=0; i<getPreds().size(); i++) {
      SList predThen = new SList();
      predThens.add(predThen);
      predThen.add(getPreds().elementAt(i).toSValue());
      predThen.add(getProgs().elementAt(i).toSValue());
    }
    if (getElseProg() != null)
      retval.add(getElseProg().toSValue());
    return retval;
  }
  
}
