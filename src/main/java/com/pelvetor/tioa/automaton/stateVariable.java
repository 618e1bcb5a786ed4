/*
 * Declares a state variable with an initial value and checks that the value's sort is a subsort of
 * the variable's sort. It also builds a selector operator from the given data type sort to the
 * variable's sort. Printing shows "v := value", or just the variable when the value has nothing to
 * print. The S-expression follows the same rule: (v value) or (v).
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.opSym;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.signature;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * STATEVAR
 */

public class stateVariable extends Unit {
  /**
   * var accessor.
   */
  public variable variable() {return var;}
  private variable var;
  /**
   * value accessor.
   */
  public value initialValue() {return initialValue;}
  private value initialValue;

  public automaton automaton() {
    return automaton;
  }
  private automaton automaton;

  /**
   * selector accessor.
   */
  public operator selector() {return selector;}
  /**
   * Built once in the constructor with the variable's id, mapping the supplied data type sort to
   * the variable's sort.
   */
  private operator selector;

  /**
   * Constructor.
   */
  public stateVariable(variable var, value val, sort aDataTypeName)
  {
    // val must be non-null here because its sort is read; the print methods still tolerate a null
    // initialValue.
    sort valSort   = val.sort();
    sort type_decl = var.sort();
    // When the value has no sort, the subsort check is skipped and any variable sort is accepted.
    if (valSort != null && !sort.isSubsort(valSort, type_decl))
      throw new InternalError("type mismatch in stateVariable constructor " +
                              val.sort().uid() + " " + var.sort().uid());
    this.var  = var;
    initialValue = val;
    selector = new operator(new opSym(9, var.id()),
                            new signature(aDataTypeName,
                                          var.sort()));
  }

  public prettyprinter print(prettyprinter pp)
  {
    // A null value and a value with nothing to print are handled alike, giving only the variable.
    if (initialValue() == null || initialValue().hasNothingToPrint()) {
      pp.print(variable());
    }
    else {
      pp.fill().print(variable()).blank().put(":=")
        .blank().print(initialValue()).end();
    }
    return pp;
  }
  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  /**
   * Same omission rule as print: the value is appended only when present and printable.
   */
  public SValue     toSValue() {
      SList list = SExp.makeSList(var.toSValue());
      if (initialValue() != null && !initialValue().hasNothingToPrint())
        list.add(initialValue.toSValue());
      return list;
  }
}
