/*
 * Represents a named function definition made of an operator id, the parameter terms and a body
 * term. The copy constructor re-instances only the body, and surgery likewise rewires only the
 * body. toSValue writes the definition as a let form.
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

public class BasicFuncDecl extends BasicILElement
		implements FuncDecl {
	
	protected String opId;
	protected Vector<Term> varRefTerms;
	protected Term term;
  
   
  /*##BeginStandardCode##*/
  // BEGIN STANDARD IL CODE  
  public BasicFuncDecl(String opId, Vector<Term> varRefTerms, Term term) {
    this.opId = opId;
    this.varRefTerms = varRefTerms;
    this.term = term;
  }
    

  public String getOpID() {
		return opId;
	}

	public Vector<Term> getVarRefTerms() {
		return varRefTerms;
	}

	public Term getTerm() {
		return term;
	}
  
	public void setVarRefTerms(Vector<Term> varRefTerms) {
		this.varRefTerms = varRefTerms;
	}

	public void setTerm(Term term) {
		this.term = term;
	}
	
  public void writeILForm(PrintWriter w) throws ILException, IOException {
    iprinter ip = new iprinter(w);
    ILUnparser.unparseFuncDecl(this, ip);
    ip.flush();
  }
  
  protected ILElement internalMakeInstance(ILInstanceFactory f)
      throws ILException {
    return f.instanceFuncDecl(this);
  }
  
  protected BasicFuncDecl(FuncDecl obj, ILInstanceFactory f)
      throws ILException {
    // Registered before the body is instanced, so a reference back to obj met while copying the
    // body resolves to this new object rather than starting another copy.
    f.put(obj, this);
    opId = obj.getOpID();
    // varRefTerms are shared, not deep copied
		varRefTerms = obj.getVarRefTerms();
    term = (Term)f.makeInstance(obj.getTerm());
  }
  
  protected ILElement internalSurgery(ILInstanceFactory f)
      throws ILException {
    // Mapping this to itself first makes any nested surgery or makeInstance that reaches this
    // declaration stop here, since both check the factory before doing work.
    f.put(this, this);
    term = (Term)f.makeInstance(getTerm());
    return this;
  }
  
  // END STANDARD IL CODE
  /*##EndStandardCode##*/
  
  public SValue toSValue() {
    SList retval = new SList();
    // The output has the shape (let opId (v1 v2 ...) body), with one entry in the middle list per
    // parameter term.
    retval.add(SExp.makeSValue("let"));
    retval.add(SExp.makeSValue(getOpID()));
    SList vars = new SList();
    retval.add(vars);
    for (int i=0; i<getVarRefTerms().size(); i++) {
      Term t = (Term)getVarRefTerms().elementAt(i);
      vars.add(t.toSValue());
    }
    retval.add(getTerm().toSValue());
    return retval;
  }
  
}
