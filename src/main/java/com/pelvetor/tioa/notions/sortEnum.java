/*
 * Records an enumeration sort with its element constants and succ operator, taking the declared
 * sort's identity through the copying sort constructor, so it equals that plain sort. It prints
 * either as source text or as an S-expression listing each element name with its operator.
 */
package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * An enumeration shorthand: the sort it declares, its element constants and its succ operator.
 */
public class sortEnum extends sort {
  private sort theSort;
  private operator[] elems;
  private operator succ;

  public sortEnum(sort s, operator[] elems, operator succ) {
    super(s);
    theSort = s;
    this.elems = elems;
    this.succ = succ;
  }

  public prettyprinter print(prettyprinter pp) {
    pp.fill().print(theSort).blank().put(lexical.ENUMERATION).blank().fill(1).put("[");
    for (int i = 0; i < elems.length; i++) {
      // The delimiter goes before each element except the first.
      if (i > 0) pp.put(lexical.ENUMERATION_DELIMITER).blank();
      pp.put(elems[i].id().string());
    }
    return pp.put("]").end().end();
  }

  // (enum sort succ (element op)*)
  public SValue toSValue() {
    SList list = SExp.makeSList(SExp.makeSValue("enum"), theSort.toSValue(), succ.toSValue());
    for (int i = 0; i < elems.length; i++)
      list.add(SExp.makeSList(SExp.makeSValue(elems[i].id().string()), elems[i].toSValue()));
    return list;
  }
}
