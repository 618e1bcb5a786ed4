/*
 * Pairs a universal or existential kind with a bound variable, rejecting other kinds at
 * construction and caching a hash from both; equality compares kind and variable, and printing
 * gives either the "\A "/"\E " surface form or an S-expression headed "all" or "exists".
 */
package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

// A quantifier object represents a universal or existential quantifier
// together with its bound variable
public class quantifier extends Unit implements SPrintable {
  private int kind;
  public static int ALL = 0;
  public static int EXISTS = 1;
  /**
   * Indexed by kind, so ALL picks the first entry and EXISTS the second; the trailing space
   * separates the symbol from the printed variable.
   */
  private String[] symbols = {"\\A ", "\\E "};
  private variable var;
  private int hashVal;

  public boolean isAll(){
    if(kind == ALL) return true;
    return false;
  }

  public boolean isExists(){
    if(kind == EXISTS) return true;
    return false;
  }

  public int kind(){ return kind; }

  public variable var(){ return var; }


  public quantifier(int kind, variable var){
    if(kind != ALL && kind != EXISTS)
      throw new InternalError("quantifier.quantifier");
    this.kind = kind;
    this.var = var;
    // Computed once, since kind and var are never reassigned; equal kind and variable yield equal
    // hashes, matching equals.
    hashVal = 17 * kind + var.hashCode();
  }


  public boolean equals(Object o){
    if (o instanceof quantifier)
      return equals((quantifier) o);
    else
      return false;
  }

  public boolean equals(quantifier q){
    if(q == null || kind != q.kind
        || ! var.equals(q.var)) return false;
    return true;
  }

  public int hashCode(){
    return hashVal;
  }

  public prettyprinter print(prettyprinter p){
    return p.put(symbols[kind]).print(var);
  }

  // add to ip the notion in internal representation
  public iprinter print(iprinter ip){
    return toSValue().print(ip);
  }


  public SValue toSValue(){
    // Any kind other than ALL becomes "exists", which the constructor check limits to EXISTS.
    SList res = SExp.makeSList(SExp.makeSValue(kind == ALL ? "all" : "exists"));
    res.add(var.toSValue());
    return res;
  }
}
