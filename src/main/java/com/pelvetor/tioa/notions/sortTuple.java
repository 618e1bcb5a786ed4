package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A tuple shorthand: the sort it declares, with a selector (get) and a setter (set) for each field
 * and the bracket operator (make) that builds a tuple from its fields.
 */
public class sortTuple extends sort {
  private sort theSort;
  private String[] fields;
  private operator[] gets, sets;
  private operator make;

  public sort sort() { return theSort; }
  public operator get(int n) { return gets[n]; }
  public operator set(int n) { return sets[n]; }

  // Builds the operators __.f: s -> S, set_f: s, S -> s and [__, ...]: S1, ... -> s.
  public sortTuple(sort s, String[] fields, sort[] fieldSorts) {
    // Java allows no statements before this(...), so the selector and setter arrays are passed in
    // empty and filled below. fieldSorts needs one entry per field.
    this(s, fields, new operator[fields.length], new operator[fields.length],
         new operator(opSym.bracketOp(false, fields.length, false), new signature(s, fieldSorts)));
    for (int i = 0; i < fields.length; i++) {
      // For example, field x of sort Int in tuple T gives __.x: T -> Int and set_x: T, Int -> T.
      gets[i] = new operator(new opSym(opSym.SELECT, fields[i]), new signature(s, fieldSorts[i]));
      sets[i] = new operator(new opSym(opSym.FCT, "set_" + fields[i]),
                             new signature(s, fieldSorts[i], s));
    }
  }

  public sortTuple(sort s, String[] fields, operator[] gets, operator[] sets, operator make) {
    super(s);
    theSort = s;
    this.fields = fields;
    this.gets = gets;
    this.sets = sets;
    this.make = make;
  }

  public prettyprinter print(prettyprinter pp) {
    pp.fill().print(theSort).blank().put(lexical.TUPLE).blank().fill(1).put("[");
    for (int i = 0; i < fields.length; i++) {
      if (i > 0) pp.put(",").blank();
      // The field sort is the range of the field's selector. No separate list of field sorts is
      // kept.
      pp.put(fields[i]).put(lexical.TYPE_DELIMITER).blank().print(gets[i].sig().range());
    }
    // The two ends close the bracket fill and then the outer fill.
    return pp.put("]").end().end();
  }

  // (tuple sort make (field fieldSort set get)*)
  public SValue toSValue() {
    SList list = SExp.makeSList(SExp.makeSValue("tuple"), theSort.toSValue(), make.toSValue());
    for (int i = 0; i < fields.length; i++)
      list.add(SExp.makeSList(SExp.makeSValue(fields[i]), gets[i].sig().range().toSValue(),
                              sets[i].toSValue(), gets[i].toSValue()));
    return list;
  }
}
