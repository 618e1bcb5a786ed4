/*
 * Supplies the shared behavior of IL nodes: the owning Spec reference, string rendering built on
 * writeILForm and writeSourceForm, and memoized entry points for factory copying and in-place
 * surgery. Subclasses override writeILForm, internalMakeInstance and internalSurgery. Calling one
 * of these hooks on a class that has not overridden it throws ILException.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.util.StringPrintWriter;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;

import java.io.IOException;
import java.io.PrintWriter;

public abstract class BasicILElement implements ILElement {

  protected Spec spec;
  
  /**
   * The default ignores the extra s-expression and the parser.
   */
  public void parseExtension(SList sexp, ILParser parser)
      throws ILException, SExpException, IOException {}

  /*##BeginStandardCode##*/
  // BEGIN STANDARD IL CODE
  public void setSpec(Spec spec) {
    this.spec = spec;
  }
  
  public Spec getSpec() {
    return spec;
  }
  
  public void initialize() throws ILException {
  }
    
  public String toILForm() throws ILException {
    StringPrintWriter w = new StringPrintWriter();
    // An IOException from the writer is turned into ILException, so callers handle a single
    // exception type.
    try {
      writeILForm(w);
      w.close();
    } catch (IOException e) {
      throw new ILException("error generating IL form: "+e.toString());
    }
    return w.getContents();
  }
  
  public String toSourceForm() throws ILException {
    StringPrintWriter w = new StringPrintWriter();
    try {
      writeSourceForm(w);
      w.close();
    } catch (IOException e) {
      throw new ILException("error generating Source form: "+e.toString());
    }
    return w.getContents();
  }

  public void writeILForm(PrintWriter w) throws ILException, IOException {
    throw new ILException("tried to call unimplemented writeILForm on a BasicILElement");
  }

  public void writeSourceForm(PrintWriter w) throws ILException, IOException {
    throw new ILException("tried to call unimplemented writeSourceForm on a BasicILElement");
  }

  protected ILElement internalMakeInstance(ILInstanceFactory f)
  throws ILException {
    throw new ILException("tried to call unimplemented internalMakeInstance on a BasicILElement");
  }
  
  public ILElement makeInstance(ILInstanceFactory f) throws ILException {
    // The factory acts as a memo table. If this element already has an instance, that instance is
    // returned and internalMakeInstance does not run again, so elements shared in the source stay
    // shared in the copy.
    ILElement result = f.get(this);
    return result == null? internalMakeInstance(f) : result;
  }
  
  public ILElement surgery(ILInstanceFactory f) throws ILException {
    ILElement result = f.get(this);
    return result == null? internalSurgery(f) : result;
  }  
  
  protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
    throw new ILException("tried to call unimplemented internalSurgery on a BasicILElement");
  }
  // END STANDARD IL CODE
  /*##EndStandardCode##*/
  
  public String toString() {
    // Falls back to Object.toString when IL rendering fails, so printing an element whose class
    // lacks writeILForm still yields text.
    try {
      return toILForm();
    } catch (ILException e) {
      return super.toString();
    }
  }
  
}
