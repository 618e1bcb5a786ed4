/*
 * Pairs a variable with the term to substitute for it. Only the term contributes free variables.
 * The text form is value for var, and the S-expression form is (var value).
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;

public class proofsub extends Unit
{
	private variable var;
	private term value;

	public variable var() { return var; }
	public term value() { return value; }

	public proofsub(variable var, term value) 
	{
		this.var = var;
		this.value = value;
	}
                        
  public HashSet<variable> freeVars()
  {
    // The variable being replaced is not counted. Only the variables inside the substituted term
    // are free.
    return value.freeVars();
  }
                        
  public prettyprinter print(prettyprinter pp)
  {
    return pp.fill().print(value).blank().put("for").blank().print(var).end();
  }
  public iprinter print(iprinter ip) {
    return this.toSValue().print(ip);
  }
  
  public SValue toSValue()
  {
    // The order here is var then value, the reverse of the text printer's order.
    return SExp.makeSList(var.toSValue(), value.toSValue());
  }                       
}
