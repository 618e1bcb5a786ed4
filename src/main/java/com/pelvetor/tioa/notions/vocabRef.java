/*
 * Renders a reference to a vocabulary with its actual parameters in one of two forms. It prints
 * source text through a prettyprinter, or builds an S-expression through toSValue, which the
 * iprinter overload then prints.
 */
package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A reference to a vocabulary with actual parameters and a renaming, as in "imports Set(Int)".
 */
public class vocabRef extends Unit implements SPrintable {
  private vocabulary theVocab;
  private actual[] actuals;
  private renaming theRenaming;

  public vocabRef(vocabulary v, actual[] actuals, renaming r) {
    theVocab = v;
    this.actuals = actuals;
    theRenaming = r;
  }

  public prettyprinter print(prettyprinter pp) {
    pp.fill().put(theVocab.name());
    // The parameter block is written only when there are actuals, so a reference without them
    // prints as the bare vocabulary name. The inner fill group is closed by its own end, before
    // the outer group closes at the return.
    if (actuals.length > 0)
      pp.blank(0).fill(1).put(lexical.ACTUAL_START).list(actuals, lexical.ACTUAL_DELIMITER)
        .put(lexical.ACTUAL_END).end();
    return pp.end();
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  // (vocabulary name (actuals sortId*)); a type actual (a constant of sort Type) names its sort.
  public SValue toSValue() {
    SList list = SExp.makeSList(SExp.makeSValue("actuals"));
    for (int i = 0; i < actuals.length; i++) {
      actual a = actuals[i];
      // A constant of sort Type, such as Int in Set(Int), becomes the S-value of a sort built from
      // the operator's identifier, so it reads as the sort it names. Any other actual, such as a
      // numeral term, uses its own S-value.
      if (a instanceof term && ((term) a).kind() == term.OP && ((term) a).nArgs() == 0
          && ((term) a).sort().equals(sort.typeSort))
        list.add(new sort(((term) a).op().id().string()).toSValue());
      else
        list.add(a.toSValue());
    }
    // The actuals section is always included, so a reference with no actuals ends in a list
    // holding only the "actuals" head.
    return SExp.makeSList(SExp.makeSValue(lexical.VOCABULARY),
                          SExp.makeSValue(theVocab.name()), list);
  }
}
