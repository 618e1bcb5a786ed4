/*
 * Holds one transition of an action and produces its printed forms: source text through
 * print(prettyprinter), and an S-expression through toSValue, which print(iprinter) reuses.
 * desugar builds a new transition for an action whose formals are variables. It moves the
 * remaining actuals into the where-clause and maps every part through a varMap. Each constructor
 * call takes a fresh index from a static counter, so a desugared transition gets an id distinct
 * from the one it came from.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Context;
import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.lexical;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.simplify;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.sortTuple;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A transition of an action: its actual parameters, local variables (fields of the locals
 * variable), where-clause, local function definitions, preconditions, urgency, effects and
 * ensuring clause. Each transition gets its own id tN.
 */
public class transition extends Unit implements SPrintable {
  private action theAction;
  private term[] actuals;
  private variable localsVar, primedLocalsVar;
  public variable[] locals, primedLocals;
  private factoring localFactors;
  private term where;
  private String caseName;
  private funcDecl[] funcDecls;
  private term[] pre;
  private term urgency;
  private program eff;
  private term ensuring;
  private sortTuple localsSortTuple;
  private int transIndex;

  /**
   * Shared by all transitions and only incremented, so ids follow construction order: the first
   * transition built is t0, the next t1.
   */
  private static int nextIndex = 0;

  public action theAction() { return theAction; }
  public int nActuals() { return actuals.length; }
  public term actual(int n) { return actuals[n]; }
  public String caseName() { return caseName; }
  public int nLocals() { return locals.length; }
  public variable local(int n) { return locals[n]; }
  public variable localsVar() { return localsVar; }
  public variable primedLocalsVar() { return primedLocalsVar; }
  public int nPreconditions() { return pre.length; }
  public term pre(int n) { return pre[n]; }
  /**
   * Conjoins all preconditions into one term. toSValue writes this conjunction rather than the
   * separate list.
   */
  public term preAsTerm() { return booleans.conjoin(pre); }
  public term where() { return where; }
  public program effects() { return eff; }
  public term ensuring() { return ensuring; }

  // The tuple sort of the locals variable, with a field for each local.
  public sortTuple localsSortTuple() {
    // Built on the first call and cached, with fields and sorts in the order of locals.
    if (localsSortTuple == null) {
      String[] fields = new String[locals.length];
      sort[] sorts = new sort[locals.length];
      for (int i = 0; i < locals.length; i++) {
        fields[i] = locals[i].id();
        sorts[i] = locals[i].sort();
      }
      localsSortTuple = new sortTuple(localsVar.sort(), fields, sorts);
    }
    return localsSortTuple;
  }

  public transition(action theAction, term[] actuals, variable localsVar,
                    variable primedLocalsVar, variable[] locals, variable[] primedLocals,
                    factoring localFactors, term where, String caseName, funcDecl[] funcDecls,
                    term[] pre, term urgency, program eff, term ensuring) {
    this.theAction = theAction;
    this.actuals = actuals;
    this.localsVar = localsVar;
    this.primedLocalsVar = primedLocalsVar;
    this.locals = locals;
    this.primedLocals = primedLocals;
    this.localFactors = localFactors;
    this.where = where;
    this.caseName = caseName;
    // A null funcDecls becomes an empty array, so print and toSValue can test its length directly.
    this.funcDecls = funcDecls == null ? new funcDecl[0] : funcDecls;
    this.pre = pre;
    this.urgency = urgency;
    this.eff = eff;
    this.ensuring = ensuring;
    transIndex = nextIndex++;
  }

  /**
   * The same transition for the desugared action dAction, whose formals are variables: a
   * variable actual that is a transition formal is renamed to the matching formal of dAction, any
   * other actual becomes an equation with it in the where-clause. vMap (which maps state variables
   * to selections from the states variable) is then applied throughout, and the where-clause is
   * simplified in x.
   */
  public transition desugar(automaton aut, action dAction, varMap vMap, Context x) {
    term[] dActuals = new term[actuals.length];
    boolean[] renamed = new boolean[actuals.length];
    for (int i = 0; i < actuals.length; i++) {
      // Each desugared actual is the matching formal variable of dAction, whatever the original
      // actual was. dAction needs at least as many formals as this transition has actuals.
      dActuals[i] = new term(dAction.formal(i).var());
      // vMap.add is tried only for a variable actual of the tested kind. A non-null result marks
      // that actual as renamed, so it needs no equation.
      renamed[i] = actuals[i].kind() == term.VAR && actuals[i].var().kind() == 2
        && vMap.add(actuals[i].var(), dActuals[i]) != null;
    }
    term dWhere = booleans.trueTerm;
    // Runs after every rename has been added, so vMap.map already substitutes the renamed formals.
    // Example: for actuals (i, 3) where only i is renamed, dWhere becomes true conjoined with f2 =
    // 3, where f2 is dAction's second formal.
    for (int i = 0; i < actuals.length; i++)
      if (!renamed[i]) {
        term[] args = {dActuals[i], vMap.map(actuals[i])};
        dWhere = booleans.conjoin(dWhere, new term(operator.eqOp(dActuals[i].sort()), args));
      }
    // The mapped copy only supplies parts. The result is built below as a new transition with
    // dAction and dActuals.
    transition t = vMap.map(this);
    dWhere = simplify.iterate(booleans.conjoin(dWhere, t.where), x);
    // The locals holders, local factors, case name and function declarations carry over unmapped.
    // Urgency is mapped here, and a null urgency stays null.
    return new transition(dAction, dActuals, localsVar, primedLocalsVar, t.locals, t.primedLocals,
                          localFactors, dWhere, caseName, funcDecls, t.pre,
                          urgency == null ? null : vMap.map(urgency), t.eff, t.ensuring);
  }

  public prettyprinter print(prettyprinter pp) {
    pp.align().fill().put(theAction.kindAsString()).blank().put(theAction.name());
    if (actuals.length > 0)
      pp.blank(0).fill(1).put("(").list(actuals, ",").put(")").end();
    if (caseName != null)
      pp.blank().put(lexical.CASE).blank().put(caseName);
    // A where-clause of true is left out of the source form.
    if (!where.isTrue())
      pp.blank().fill(2).put(lexical.WHERE).blank().print(where).end();
    pp.end();
    if (locals.length > 0) {
      pp.eol().fill(2).put(lexical.LOCAL).blank();
      variable.print(pp, locals, localFactors).end();
    }
    if (funcDecls.length > 0)
      funcDecl.printDecls(pp, funcDecls);
    if (pre.length > 0)
      pp.eol().fill(2).put(lexical.PRE).blank().list(pre, lexical.PREDICATE_DELIMITER).end();
    if (urgency != null)
      pp.eol().fill(2).put(lexical.URGENT).blank().put(lexical.WHEN).blank().print(urgency).end();
    if (eff != null)
      pp.eol().fill(2).put(lexical.EFF).blank().align().print(eff).end().end();
    if (ensuring != null && !ensuring.isTrue())
      pp.eol().fill(2).put(lexical.ENSURING).blank().print(ensuring).end();
    return pp.end();
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  public SValue transIdToSValue() {
    return SExp.makeSValue("t" + transIndex);
  }

  /**
   * (tN (case name)|() aN (actuals ..) (locals ..) (where ..) (let ..) (pre ..)
   *  (eff (stmt ..) ensuring t) (urgent ..)); the where-clause only comes with actuals.
   */
  public SValue toSValue() {
    SList list = SExp.makeSList(transIdToSValue());
    // When there is no case name an empty list is written, so the action id is always the third
    // element.
    list.add(caseName == null ? new SList()
             : SExp.makeSList(SExp.makeSValue(lexical.CASE), SExp.makeSValue(caseName)));
    list.add(theAction.idToSValue());
    if (actuals.length > 0) {
      SList acts = SExp.makeSList(SExp.makeSValue("actuals"));
      for (int i = 0; i < actuals.length; i++)
        acts.add(actuals[i].toSValue());
      list.add(acts);
    }
    if (locals.length > 0) {
      SList locs = SExp.makeSList(SExp.makeSValue("locals"));
      for (int i = 0; i < locals.length; i++)
        locs.add(locals[i].toSValue());
      list.add(locs);
    }
    // Unlike print, this writes a where-clause only when there are actuals, so a where-clause that
    // is not true but has no actuals is left out.
    if (actuals.length > 0 && !where.isTrue())
      list.add(SExp.makeSList(SExp.makeSValue(lexical.WHERE), where.toSValue()));
    if (funcDecls.length > 0)
      list.add(funcDecl.vecToSValue(funcDecls));
    if (pre.length > 0)
      list.add(SExp.makeSList(SExp.makeSValue(lexical.PRE), preAsTerm().toSValue()));
    // The ensuring clause is placed inside the eff list, so it is written only when there are
    // effects.
    if (eff != null) {
      SList effList = SExp.makeSList(SExp.makeSValue(lexical.EFF), eff.toSValue());
      if (ensuring != null && !ensuring.isTrue()) {
        effList.add(SExp.makeSValue(lexical.ENSURING));
        effList.add(ensuring.toSValue());
      }
      list.add(effList);
    }
    // Urgency comes after eff here, although print shows it before eff.
    if (urgency != null)
      list.add(SExp.makeSList(SExp.makeSValue(lexical.URGENT), urgency.toSValue()));
    return list;
  }
}
