/*
 * Describes a vocabulary and writes it out in two forms: indented source text through a
 * prettyprinter, or an S-expression from toSValue, which the iprinter overload prints. Both forms
 * walk the fields in the same order: formals, the optional template, imports, sorts and operators.
 * A null templateName marks a vocabulary with no template. theConstructor and both printers test
 * it before they read templateSorts. opFactors is used only by the prettyprinter path.
 */
package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A vocabulary: formals, an optional template sort it defines (e.g. Set[E]), imported
 * vocabularies, and the sorts and operators it declares.
 */
public class vocabulary extends Unit implements SPrintable {
  private String name;
  private formal[] formals;
  private String templateName;      // null when the vocabulary defines no template
  private sort[] templateSorts;
  private vocabRef[] imports;
  private sort[] sorts;
  private operator[] ops;
  private factoring opFactors;

  public String name() { return name; }

  public vocabulary(String name, formal[] formals, String templateName, sort[] templateSorts,
                    vocabRef[] imports, sort[] sorts, operator[] ops, factoring opFactors) {
    this.name = name;
    this.formals = formals;
    this.templateName = templateName;
    this.templateSorts = templateSorts;
    this.imports = imports;
    this.sorts = sorts;
    this.ops = ops;
    this.opFactors = opFactors;
  }

  // The constructor of the template sort, or null when there is no template.
  public sortConstructor theConstructor() {
    // A fresh constructor is built on each call, and its arity is the number of template sorts,
    // for example 1 for Set[E].
    return templateName == null ? null : new sortConstructor(templateName, templateSorts.length);
  }

  public prettyprinter print(prettyprinter pp) {
    pp.align().fill().put(lexical.VOCABULARY).blank().put(name);
    // blank(0) allows a line break between the name and the formals. The first fill group closes
    // at the following end whether or not there are formals.
    if (formals.length > 0) formal.print(pp.blank(0), formals, new factoring(formals.length));
    pp.end();
    if (templateName != null) {
      pp.eol().fill(2).put(lexical.DEFINES).blank().put(templateName);
      if (templateSorts.length > 0)
        pp.blank(0).fill(1).put("[").list(templateSorts, ",").put("]").end();
      pp.end();
    }
    // Each optional section starts on a new line indented by 2 and is skipped when empty, so a
    // vocabulary that declares only a name prints as one line.
    if (imports.length > 0)
      pp.eol().fill(2).put(lexical.IMPORTS).blank().list(imports, lexical.VOCABREF_SEPARATOR).end();
    if (sorts.length > 0)
      pp.eol().fill(2).put(lexical.TYPES).blank().list(sorts, ",").end();
    if (ops.length > 0) {
      pp.eol().fill(2).put(lexical.OPERATORS).blank();
      // Operators are printed with opFactors, the grouping given at construction, rather than one
      // element at a time.
      operator.print(pp, ops, opFactors).end();
    }
    return pp.end();
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  // (vocabulary name (formals ..) (defines ..) (imports ..) (sorts ..) (ops ..))
  public SValue toSValue() {
    SList list = SExp.makeSList(SExp.makeSValue(lexical.VOCABULARY), SExp.makeSValue(name));
    // The formals, imports, sorts and ops sections are added even when empty, while the defines
    // section appears only when there is a template.
    list.add(section("formals", formals));
    if (templateName != null) {
      SList defines = section("defines", templateSorts);
      // section puts the head at index 0 and the sorts from index 1. Inserting here shifts the
      // sorts right, so the list reads: head, template name, then the template sorts.
      defines.add(1, SExp.makeSValue(templateName));
      list.add(defines);
    }
    list.add(section("imports", imports));
    list.add(section("sorts", sorts));
    list.add(section("ops", ops));
    return list;
  }

  /**
   * Returns a list with the label first, then each element's S-value in array order. An empty
   * array gives the label alone.
   */
  private static SList section(String head, SPrintable[] elems) {
    SList list = SExp.makeSList(SExp.makeSValue(head));
    for (int i = 0; i < elems.length; i++)
      list.add(elems[i].toSValue());
    return list;
  }
}
