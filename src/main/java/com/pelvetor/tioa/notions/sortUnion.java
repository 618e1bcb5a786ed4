package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A union shorthand: the sort it declares, for each field an injection (to) and a projection
 * (from), and the tag operator into the tag enumeration.
 */
public class sortUnion extends sort {
  private sort theSort;
  private String[] fields;
  private operator[] from, to;
  private operator tagOp;

  /**
   * tags is not stored. The tag sort is recovered from the range of tagOp when the S-expression is
   * built.
   */
  public sortUnion(sort s, String[] fields, operator[] from, operator[] to, sortEnum tags,
                   operator tagOp) {
    super(s);
    theSort = s;
    this.fields = fields;
    this.from = from;
    this.to = to;
    this.tagOp = tagOp;
  }

  public prettyprinter print(prettyprinter pp) {
    pp.fill().print(theSort).blank().put(lexical.UNION).blank().fill(1).put("[");
    for (int i = 0; i < fields.length; i++) {
      if (i > 0) pp.put(",").blank();
      // Each field's sort is the range of its projection from[i].
      pp.put(fields[i]).put(lexical.TYPE_DELIMITER).blank().print(from[i].sig().range());
    }
    return pp.put("]").end().end();
  }

  // (union sort tagSort tagOp (field fieldSort to from)*)
  public SValue toSValue() {
    SList list = SExp.makeSList(SExp.makeSValue("union"), theSort.toSValue(),
                                tagOp.sig().range().toSValue(), tagOp.toSValue());
    for (int i = 0; i < fields.length; i++)
      list.add(SExp.makeSList(SExp.makeSValue(fields[i]), from[i].sig().range().toSValue(),
                              to[i].toSValue(), from[i].toSValue()));
    return list;
  }
}
