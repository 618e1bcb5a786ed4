package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Context;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.quantifier;
import com.pelvetor.tioa.notions.simplify;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The transitionTable object contains (a) the undeclared actions added to the
 * composition, and (b) the transitions of the components of the composition,
 * grouped per component.
 *
 * A transitionTable object is constructed from the following: the composition's
 * name, the formal parameters in scope in the automaton, and the composition's
 * components.  Transitions of components are then added one by one via
 * successive calls to the addTransition method, and undeclared actions via
 * addAction.  From these, the transition table composes one transition per
 * kind of action.
 */
class transitionTable {
  /**
   * the composition's name
   */
  private String compositionName;

  /**
   * the name
   */
  private String name;

  /**
   * the formal parameters in scope
   */
  private formal formals[];

  /**
   * the composition's components
   */
  private component components[];

  /**
   * the undeclared actions, at most one per kind
   */
  private action actions[];

  /**
   * A varMap caches formal-actual parameters mappings
   */
  private varMap paramMap;

  /**
   * The triples associated with the transition table
   */
  private Vector triples;

  /*
   *****************************************************************************
   * Fields that pertain to the resulting automaton's localsVar and transitions
   *****************************************************************************
   */

  /**
   * the actual parameters
   */
  private term actuals[];

  /**
   * the automaton's local variables
   */
  private variable localsVar;

  /**
   * the automaton's local primed variables
   */
  private variable primedLocalsVar;

  /**
   * the automaton's local variables
   */
  private variable locals[];

  /**
   * the automaton's local primed variables
   */
  private variable primedLocals[];

  /**
   * the wheres of the composition's input, output, and internal actions
   */
  private term wheres[] = new term[3];

  /**
   * the preconditions of the composition's input, output, and internal actions
   * as disjunctions
   */
  private term pres[][];

  /**
   * the bodies of the composition's input, output, and internal actions
   */
  private program effects[] = new program[3];

  /**
   * the ensurings of the composition's input, output, and internal actions
   */
  private term ensurings[] = new term[3];

  /**
   * the composed transitions, at most one for each kind of action
   */
  private transition transitions[];

  /**
   * declares that the composed transitions have been calculated
   */
  private boolean frozen;


  /*---------------------------------------------------------------------------*/
  /* public transitionTable openers                                            */
  /*---------------------------------------------------------------------------*/

  /**
   * the composed transition of each of the transition table's kinds
   */
  public transition transition4Kind(action.kinds kind) {
    // Valid only once composition has frozen the table, and only for a kind that actually received
    // a composed transition. Any other call is an internal error, never a null result.
    if (!frozen || (transitions[kind.ordinal()] == null))
      throw new InternalError("transitionTable:kind");

    return transitions[kind.ordinal()];
  }

  /*---------------------------------------------------------------------------*/
  /* public transitionTable constructors                                       */
  /*---------------------------------------------------------------------------*/

  /**
   * transitionTable object constructor
   *
   * @param name the name
   * @param compositionName the composition's name
   * @param formals the formal parameters in scope
   * @param components the composition's components
   */
  public transitionTable(String name, String compositionName,
    formal formals[], component components[]) {
    this.name             = name;
    this.compositionName  = compositionName;
    this.formals          = formals;
    this.components       = components;
    // Both arrays are indexed by action.kinds ordinal, so each kind has exactly one slot. Adding a
    // kind to the enum widens them automatically.
    this.actions          =
      new action[action.kinds.values().length];
    this.transitions      =
      new transition[action.kinds.values().length];

    // until the transitions are composed
    frozen      = false;

    // the subsequently synthesized aggregate automaton's localsVar and
    // transitions
    actuals     = null;
    // paramMap and locals stay null here. Every compose method dereferences paramMap and
    // locals.length, so both must be assigned before any composition runs.
    paramMap    = null;
    // Triples are kept in the order their components first contributed a transition. That order
    // fixes the order of conjuncts, disjuncts, loop statements and conditional branches in the
    // composed transitions.
    triples     = new Vector();
    localsVar   = null;
    primedLocalsVar = null;
    locals      = null;
    primedLocals= null;

    // the aggregate automaton's transitions
    pres        =
      new term[action.kinds.values().length][];
  }


  /*---------------------------------------------------------------------------*/
  /* private transitionTable methods                                           */
  /*---------------------------------------------------------------------------*/

  /**
   * returns the transition triple of a component
   *
   * @param c the component in question
   */
  private transitionTriple find(component c)
    {
    // Components are matched by name, not identity, so two component objects with the same name
    // share one triple. Returns null when the component has no transition yet.
    Enumeration e = triples.elements();
    transitionTriple triple;
    while (e.hasMoreElements()) {
      triple = (transitionTriple) e.nextElement();
      if (triple.name().equals(c.name()))
        return triple;
    }
    return null;
  }

  /**
   * returns the transition triple of a given kind of transition
   *
   * @param kind the kind of transition
   */
  private transitionTriple find(action.kinds kind)
    {
    // Returns the first triple, in insertion order, that holds a transition of the kind, or null
    // if none does.
    Enumeration e = triples.elements();
    transitionTriple triple;
    while (e.hasMoreElements()) {
      triple = (transitionTriple) e.nextElement();
      if (triple.hasKind(kind))
        return triple;
    }
    return null;
  }

  /*---------------------------------------------------------------------------*/
  /* public transitionTable methods                                            */
  /*---------------------------------------------------------------------------*/

  /**
   * effects transition addition
   *
   * @param t the transition to be added
   * @param c the transition's component
   */
  public void addTransition(transition t, component c) {
    // Transitions can only be added before composition freezes the table.
    if (frozen || (t == null) || (c == null))
      throw new InternalError("transitionTable.addTransition");

    // The triple is created on the component's first transition. A second transition of the same
    // kind for the same component is rejected by the triple.
    transitionTriple triple = find(c);
    if (triple == null)
      triples.addElement(triple = new transitionTriple(c));
    triple.addTransition(t);
    return;
  }

  /**
   * adds a non null undeclared action
   *
   * @param a the undeclared action to be added
   */
  public void addAction(action a) {
    // At most one undeclared action per kind. A second action of the same kind is an internal
    // error, as are a null action and an addition after freezing.
    if (frozen || (a == null) || (actions[a.kind().ordinal()] != null))
      throw new InternalError("transitionTable.addAction");

    actions[a.kind().ordinal()] = a;
    return;
  }

  /**
   * starts the component transitions composition
   *
   * @param kind the kind of transition to compose
   * @param x used to perform simplification
   */
  private void composeTransitions(action.kinds kind, Context x) {
    // Composition order matters. Outputs read the input wheres, effects and ensurings, and
    // internals read the output preconditions, effects and ensurings. The kinds must therefore be
    // composed as INPUT, OUTPUT, INTERNAL, and each later kind sees the already simplified results
    // of the earlier one.
    switch (kind) {
      case INPUT:
        composeInputs();
        break;

      case OUTPUT:
        composeOutputs();
        break;

      case INTERNAL:
        composeInternals();
        break;

      default:
        throw new InternalError("transitionTable:composeTransitions(kind)");
    }

    // simplify the composed contributions
    int k     = kind.ordinal();
    // A null entry means no contribution (for instance, no locals) and stays null rather than
    // being simplified.
    wheres[k] =
      wheres[k] == null ? null : simplify.iterate(wheres[k], x);

    // the one-and-only precondition is a disjunction
    if (pres[k].length != 0)
      pres[k][0] = simplify.iterate(pres[k][0], x);

    // Effects are programs, so they go through reduce rather than simplify. A null program stays
    // null.
    effects[k] =
      effects[k] == null ? null : reduce.iterate(effects[k], x);

    ensurings[k] =
      ensurings[k] == null ? null : simplify.iterate(ensurings[k], x);
  }


  //
  //.input transitions composition
  //

  /**
   * input transitions composition
   */
  private void composeInputs() {
    wheres[action.kinds.INPUT.ordinal()]  = composeInputWheres();
    // Inputs carry no precondition. The empty array makes the simplification step skip them and
    // makes later code treat the input precondition as absent.
    pres[action.kinds.INPUT.ordinal()]    = new term[0];
    effects[action.kinds.INPUT.ordinal()] = composeInputEffects();
    ensurings[action.kinds.INPUT.ordinal()] = composeInputEnsurings();
  }

  /**
   * conjoins the where clauses of all input transitions across components,
   * each implied by the component and action where clauses and universally
   * quantified over the component's formal parameters
   */
  private term composeInputWheres() {
    // Starts from true, so components without input transitions leave the conjunction unchanged.
    // With no locals, true is returned without inspecting any component.
    term where = booleans.trueTerm;

    // no-locals case
    if (locals.length == 0)
      return where;

    // for each component, contribute to where the conjunction of all its
    // input transitions where-clauses
    Enumeration e = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();
      if (trt.hasKind(action.kinds.INPUT)) {
        transition tr   = trt.transitionKind(action.kinds.INPUT);
        action a        = tr.theAction();
        component c     = trt.component();

        // conjoin component and action clauses of the same scope
        // and imply the intended transition clause
        term t =
          booleans.imply(
            booleans.conjoin(paramMap.map(c.where()),
                             paramMap.map(a.where())),
            tr.where());

        // universally quantify the formal parameters
        varMap   m    = new varMap();
        // Each formal of the component gets a new variable with the same id and sort. The clause
        // is rewritten over those variables before it is quantified.
        variable qVars[] = new variable[c.nFormals()];
        for (int i = 0; i < qVars.length; i++) {
          qVars[i] =
            new variable(c.formal(i).id(), c.formal(i).sort(),
                          15);
          m.add(c.formal(i), qVars[i]);
        }
        t = m.map(t);
        // Quantifiers wrap from the first formal outward, so the last formal ends up outermost.
        // For formals i, j the result is ALL j. ALL i. t.
        for (int i = 0; i < qVars.length; i++)
          t = new term(new quantifier(quantifier.ALL, qVars[i]), t);

        // conjoin to where
        where = booleans.conjoin(where, t);
      }
    }
    return where;
  }

  /**
   * scans all components, for each component with input effects contributes
   * a statement encoding the component's input effects
   *
   * @return a program reflecting all of the inputs' effects in sequence
   */
  private program composeInputEffects() {
    statement   stmt;
    Vector      stmtVector  = new Vector();
    Enumeration e           = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();

      // no inputs here: skip
      if (!trt.hasKind(action.kinds.INPUT) ||
          (trt.transitionKind(action.kinds.INPUT).effects() == null))
        continue;

      transition tr = trt.transitionKind(action.kinds.INPUT);

      // no effects: skip
      if (tr.effects() == null)
        continue;

      // add the component's effects
      stmt = contributeInputEffect(tr, trt.component());
      // Statements follow triple order, so the input effects of earlier components come first in
      // the sequence.
      stmtVector.addElement(stmt);
    }

    // there is no input at all: undefined
    if (stmtVector.size() == 0)
      return null;

    // Reached only with at least one statement. The null returned above is what output and
    // internal composition test for when deciding whether to prepend input statements.
    statement statements[] = new statement[stmtVector.size()];
    stmtVector.copyInto(statements);
    return new program(statements);
  }

  /**
   * contributes the effects of an input transition
   *
   * @param t   transition to use
   * @param c   component that has t
   */
  private statement contributeInputEffect(transition t, component c) {
    // The guard w conjoins the mapped component and action where clauses. It decides whether, and
    // for which parameter values, the component's effects run.
    action a      = t.theAction();

    // mapped where and body of the action
    term w      = booleans.conjoin(paramMap.map(c.where()),
                                paramMap.map(a.where()));
    program prog = paramMap.map(t.effects());

    // no formal parameters: return conditional capturing c's effects
    if (c.nFormals() == 0) {
      // Without formals a single guarded branch suffices: if w then the effects, else an empty
      // program.
      term ifs[]          = { w };
      program thens[]   = { prog };
      return
        new conditional(ifs, thens, new program(new statement[0]));
    }

    // ======================================================================
    // else, nest one loop per formal parameter of the component, the
    // innermost loop wrapping the effects
    // ======================================================================

    varMap   m    = new varMap();
    // qVars and lVars share each formal's id and sort but are built with different third
    // arguments. This keeps the quantified copies distinct from the loop variables.
    variable qVars[] = new variable[c.nFormals()];
    variable lVars[] = new variable[c.nFormals()];
    for (int i = 0; i < qVars.length; i++) {
      variable f  = c.formal(i);
      qVars[i]    = new variable(f.id(), f.sort(), 15);
      lVars[i]    = new variable(f.id(), f.sort(), 13);
      // The key is the formal as mapped by paramMap, matching the already mapped w and effects.
      m.add(paramMap.map(f), new term(lVars[i]));
    }

    loop          l = null;
    varMap        m1;
    term          w1;

    // replace the formals by the loop variables
    w       = m.map(w);
    prog   = m.map(prog);

    // substitute quantified variables for the loop variables of inner loops
    m1 = new varMap();
    // Loops are built from the innermost (last formal) outward. m1 accumulates mappings from the
    // loop variables of all inner loops to quantified variables, which are then existentially
    // bound. The guard of loop i therefore mentions only the loop variables of loop i and of the
    // loops enclosing it. For two formals, the inner loop over l1 is guarded by w(l0, l1) and the
    // outer loop over l0 by EXISTS q1. w(l0, q1).
    for (int i = lVars.length - 1; i >= 0; i--) {
      if (i + 1 < qVars.length)
        m1.add(lVars[i + 1], qVars[i + 1]);

      w1 = m1.map(w);

      // existentially quantify the variables of the inner loops
      for (int j = i + 1; j < qVars.length; j++)
        w1 =
          new term(new quantifier(quantifier.EXISTS, qVars[j]), w1);

      // the body is the previously built inner loop, or the effects
      // for the innermost loop
      statement s[] = { l };
      // The innermost loop wraps the effects. Every outer loop wraps a one-statement program
      // holding the loop built in the previous step.
      prog = l == null ? prog : new program(s);
      l             = new loop(lVars[i], w1, prog);
    }

    // At least one formal exists here, so the loop body above ran and l is not null.
    return l;
  }

  /**
   * conjoins all input ensurings
   */
  private term composeInputEnsurings() {
    // Starts from true. Unlike the where composition there is no early return for an empty locals
    // list, so ensurings are always composed.
    term ensuring = booleans.trueTerm;

    // for each component, contribute to ensuring's conjunction
    Enumeration e = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();
      if (!trt.hasKind(action.kinds.INPUT))
        continue;

      transition tr = trt.transitionKind(action.kinds.INPUT);
      action a    = tr.theAction();
      component c = trt.component();

      // conjoin component and action clauses of the same scope
      // and imply the intended transition clause
      term t =
        booleans.imply(
          booleans.conjoin(paramMap.map(c.where()),
                           paramMap.map(a.where())),
          tr.ensuring());

      // universally quantify the formal parameters
      varMap   m    = new varMap();
      // Same quantification as for the input wheres: a new variable per formal, with the last
      // formal outermost.
      variable qVars[] = new variable[c.nFormals()];
      for (int i = 0; i < qVars.length; i++) {
        qVars[i] =
          new variable(c.formal(i).id(), c.formal(i).sort(),
                        15);
        m.add(c.formal(i), qVars[i]);
      }
      t = m.map(t);
      for (int i = 0; i < qVars.length; i++)
        t = new term(new quantifier(quantifier.ALL, qVars[i]), t);

      // conjoin to ensuring
      ensuring = booleans.conjoin(ensuring, t);
    }
    return ensuring;
  }


  //
  //.output transitions composition
  //

  /**
   * output transitions composition
   */
  private void composeOutputs() {
    // Must run after composeInputs, because the output where, effects and ensuring all include the
    // input ones. Since the composed effects and ensuring embed the input parts, those parts pass
    // through paramMap a second time.
    wheres[action.kinds.OUTPUT.ordinal()] = composeOutputWheres();

    // the one-and-only precondition is a disjunction
    pres[action.kinds.OUTPUT.ordinal()]   = composeOutputPres();

    // mapped through the parameter map
    effects[action.kinds.OUTPUT.ordinal()] =
      paramMap.map(composeOutputEffects());

    // mapped through the parameter map
    ensurings[action.kinds.OUTPUT.ordinal()] =
      paramMap.map(composeOutputEnsurings());
  }

  /**
   * disjoins the where clauses of all output transitions across components,
   * each conjoined with the component and action where clauses, and conjoins
   * the result with the input where
   */
  private term composeOutputWheres() {
    // no locals: no where
    if (locals.length == 0)
      return null;

    // noWheres separates the case of no output transitions, which yields true, from a real
    // disjunction. Starting from false makes the first disjunct the whole disjunction.
    boolean noWheres = true;
    term    where     = booleans.falseTerm;

    // for each component, contribute to the disjunction
    Enumeration e = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();
      if (!trt.hasKind(action.kinds.OUTPUT))
        continue;

      transition tr   = trt.transitionKind(action.kinds.OUTPUT);
      action a        = tr.theAction();
      component c     = trt.component();

      // mapped where of the component and the action
      term t =
        booleans.conjoin(paramMap.map(c.where()),
                         paramMap.map(a.where()));

      where = booleans.disjoin(where, booleans.conjoin(t, tr.where()));
      noWheres = false;
    }

    // if there are no output transitions, the where is trivial
    if (noWheres)
      where = booleans.trueTerm;

    // Every output disjunct is conjoined with the input where, so the output where never admits
    // states the input where excludes.
    return booleans.conjoin(where, wheres[action.kinds.INPUT.ordinal()]);
  }

  /**
   * disjoins the preconditions of all output transitions across components,
   * each conjoined with the component and action where clauses
   */
  private term[] composeOutputPres() {
    // pre is a one-element array holding the running disjunction, which starts at false.
    boolean noPres = true;
    term    pre[]   = { booleans.falseTerm };

    // for each component, contribute to the disjunction
    Enumeration e = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();
      if (!trt.hasKind(action.kinds.OUTPUT))
        continue;

      transition tr   = trt.transitionKind(action.kinds.OUTPUT);
      action a        = tr.theAction();
      component c     = trt.component();

      // mapped where clauses and precondition of the transition
      term t =
        booleans.conjoin(paramMap.map(c.where()), paramMap.map(a.where()));
      // Each disjunct is the component and action where clauses conjoined with that transition's
      // precondition.
      t = booleans.conjoin(t, paramMap.map(tr.preAsTerm()));

      // disjoin the pre-conditions
      pre[0] = booleans.disjoin(pre[0], t);
      noPres = false;
    }

    // no or trivial precondition: none
    if (noPres || pre[0].equals(booleans.trueTerm))
      pre = new term[0];

    // An empty array means no precondition: either there are no output transitions, or the
    // disjunction came out as the constant true.
    return pre;
  }

  /**
   * scans all components, for each component conditionally contributes to
   * the result
   *
   * @return a program reflecting the composed outs of all components in a
   * corresponding 'if'
   */
  private program composeOutputEffects() {
    // tests and thens are parallel vectors holding one guard and one effects program per component
    // whose output transition has effects. When no component contributes, the input effects are
    // returned unchanged, possibly null.
    Vector testVector  = new Vector();
    Vector thenVector  = new Vector();
    Enumeration e         = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();

      // no outputs here: skip
      if (!trt.hasKind(action.kinds.OUTPUT))
        continue;

      transition tr = trt.transitionKind(action.kinds.OUTPUT);

      // no effects: skip
      if (tr.effects() == null)
        continue;

      action a        = tr.theAction();
      component c     = trt.component();

      // add the component's test and effects
      testVector.addElement(
        booleans.conjoin(paramMap.map(c.where()), paramMap.map(a.where())));
      thenVector.addElement(
        paramMap.map(tr.effects()));
    }

    // there are no output effects at all: the effects are those of input
    if (testVector.size() == 0)
      return effects[action.kinds.INPUT.ordinal()];

    // construct a corresponding 'if'
    term          tests[]     = new term[testVector.size()];
    program       thenClauses[]
      = new program[thenVector.size()];
    program emptyProg   = new program(new statement[0]);
    testVector.copyInto(tests);
    thenVector.copyInto(thenClauses);
    // One branch per contributing component, in triple order, with an empty else. The branches are
    // guarded by where clauses only, not by preconditions.
    conditional c = new conditional(tests, thenClauses, emptyProg);

    statement s[];
    if (effects[action.kinds.INPUT.ordinal()] != null) {
      // append the conditional to the input effects
      program inP = effects[action.kinds.INPUT.ordinal()];
      // The input statements come first and the output conditional is appended last. With n input
      // statements the result has n + 1.
      s   = new statement[inP.nStatements() + 1];
      System.arraycopy(inP.statements, 0, s, 0, inP.nStatements());
    }
    else
      s   = new statement[1];

    s[s.length - 1] = c;
    return new program(s);
  }

  /**
   * conjoins all output ensurings
   */
  private term composeOutputEnsurings() {
    // Starts from true, so components without output transitions contribute nothing.
    term ensuring = booleans.trueTerm;

    // for each component, contribute to ensuring's conjunction
    Enumeration e = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();
      if (!trt.hasKind(action.kinds.OUTPUT))
        continue;

      transition tr = trt.transitionKind(action.kinds.OUTPUT);
      action a    = tr.theAction();
      component c = trt.component();

      // conjoin component and action clauses of the same scope
      // and imply the intended transition clause
      term t =
        booleans.imply(
          booleans.conjoin(paramMap.map(c.where()),
                           paramMap.map(a.where())),
          tr.ensuring());

      // conjoin to ensuring
      ensuring = booleans.conjoin(ensuring, t);
    }

    // conjoin the input ensuring
    term inEnsuring    =
      ensurings[action.kinds.INPUT.ordinal()] != null ? ensurings[action.kinds.INPUT.ordinal()] : booleans.trueTerm;

    // The output ensuring also carries the input ensuring. An absent input ensuring counts as
    // true.
    return booleans.conjoin(ensuring, inEnsuring);
  }


  //
  //.internal transitions composition
  //

  /**
   * internal transitions composition: generalizes the handling of output
   * transitions.
   */
  private void composeInternals() {
    // Must run after composeOutputs, because the internal precondition, effects and ensuring
    // extend the output ones.
    wheres[action.kinds.INTERNAL.ordinal()]  = composeInternalWheres();
    pres[action.kinds.INTERNAL.ordinal()]  = composeInternalPres();
    effects[action.kinds.INTERNAL.ordinal()] = composeInternalEffects();
    ensurings[action.kinds.INTERNAL.ordinal()] = composeInternalEnsurings();
  }

  /**
   * disjoins the where clauses of all output and internal transitions across
   * components, each conjoined with the component and action where clauses,
   * and conjoins the result with the input where
   */
  private term composeInternalWheres() {
    // no locals: no where
    if (locals.length == 0)
      return null;

    // Output transitions contribute disjuncts here too, alongside internal ones. The result is
    // conjoined with the input where, not with the output where.
    boolean noWheres = true;
    term    where     = booleans.falseTerm;

    // for each component, contribute to the disjunction
    Enumeration e = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();

      // contribute out-disjunctions
      if (trt.hasKind(action.kinds.OUTPUT)) {
        transition tr   = trt.transitionKind(action.kinds.OUTPUT);
        action a        = tr.theAction();
        component c     = trt.component();

        // mapped where of the component and the action
        term t =
          booleans.conjoin(paramMap.map(c.where()), paramMap.map(a.where()));

        where = booleans.disjoin(where, booleans.conjoin(t, tr.where()));
        noWheres = false;
      }

      // contribute int-disjunctions
      if (trt.hasKind(action.kinds.INTERNAL)) {
        transition tr   = trt.transitionKind(action.kinds.INTERNAL);
        action a        = tr.theAction();
        component c     = trt.component();

        // mapped where of the component and the action
        term t =
          booleans.conjoin(paramMap.map(c.where()), paramMap.map(a.where()));

        where = booleans.disjoin(where, booleans.conjoin(t, tr.where()));
        noWheres = false;
      }
    }

    // if there are no such transitions, the where is trivial
    if (noWheres)
      where = booleans.trueTerm;

    return booleans.conjoin(where, wheres[action.kinds.INPUT.ordinal()]);
  }

  /**
   * disjoins the preconditions of all internal transitions across components,
   * each conjoined with the component and action where clauses, with the
   * output precondition
   */
  private term[] composeInternalPres() {
    // As for outputs, pre[0] holds the running disjunction, which starts at false.
    boolean noPres = true;
    term    pre[]     = { booleans.falseTerm };

    // for each component, contribute to the disjunction
    Enumeration e = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();

      // contribute int-disjunctions
      if (trt.hasKind(action.kinds.INTERNAL)) {
        transition tr   = trt.transitionKind(action.kinds.INTERNAL);
        action a        = tr.theAction();
        component c     = trt.component();

        // mapped where clauses and precondition of the transition
        term t =
          booleans.conjoin(paramMap.map(c.where()), paramMap.map(a.where()));
        t = booleans.conjoin(t, paramMap.map(tr.preAsTerm()));

        // disjoin the pre-conditions
        pre[0] = booleans.disjoin(pre[0], t);
        noPres = false;
      }
    }

    // contribute the output disjunction of pre-conditions
    term outputPre = booleans.trueTerm;
    // An existing output precondition is disjoined in and counts as a precondition even when there
    // are no internal transitions.
    if (pres[action.kinds.OUTPUT.ordinal()].length != 0) {
      outputPre   = pres[action.kinds.OUTPUT.ordinal()][0];
      noPres = false;
    }

    // When outputs have no precondition, true is disjoined instead, because an absent precondition
    // leaves the action unconstrained.
    pre[0] = booleans.disjoin(pre[0], outputPre);

    // no or trivial precondition: none
    if (noPres || pre[0].equals(booleans.trueTerm))
      pre = new term[0];

    // Empty when neither internal transitions nor an output precondition exist, or when the
    // disjunction equals the constant true.
    return pre;
  }

  /**
   * scans all components, for each component conditionally contributes to
   * the result
   *
   * @return a program reflecting the composed internals of all components in a
   * corresponding 'if'
   */
  private program composeInternalEffects() {
    // Mirrors the output effects one level up. When no internal transition has effects, the output
    // effects are returned unchanged, possibly null.
    Vector testVector  = new Vector();
    Vector thenVector  = new Vector();
    Enumeration e         = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();

      // no internals here: skip
      if (!trt.hasKind(action.kinds.INTERNAL))
        continue;

      transition tr = trt.transitionKind(action.kinds.INTERNAL);

      // no effects: skip
      if (tr.effects() == null)
        continue;

      action a        = tr.theAction();
      component c     = trt.component();

      // add the component's test and effects
      testVector.addElement(
        booleans.conjoin(paramMap.map(c.where()), paramMap.map(a.where())));
      thenVector.addElement(
        paramMap.map(tr.effects()));
    }

    // no internal effects at all: the effects are those of output
    if (testVector.size() == 0)
      return effects[action.kinds.OUTPUT.ordinal()];

    // construct a corresponding 'if'
    term          tests[]     = new term[testVector.size()];
    program       thenClauses[]
      = new program[thenVector.size()];
    program emptyProg   = new program(new statement[0]);
    testVector.copyInto(tests);
    thenVector.copyInto(thenClauses);
    conditional c = new conditional(tests, thenClauses, emptyProg);

    statement s[];
    if (effects[action.kinds.OUTPUT.ordinal()] != null) {
      // append the conditional to the output effects
      program outP = effects[action.kinds.OUTPUT.ordinal()];
      // The output statements, which already begin with the input statements, come first, followed
      // by the internal conditional.
      s   = new statement[outP.nStatements() + 1];
      System.arraycopy(outP.statements, 0, s, 0, outP.nStatements());
    }
    else
      s   = new statement[1];

    s[s.length - 1] = c;
    return new program(s);
  }

  /**
   * conjoins all internal ensurings
   */
  private term composeInternalEnsurings() {
    // Starts from true, so components without internal transitions contribute nothing.
    term ensuring = booleans.trueTerm;

    // for each component, contribute to ensuring's conjunction
    Enumeration e = triples.elements();
    while (e.hasMoreElements()) {
      transitionTriple trt = (transitionTriple) e.nextElement();
      if (!trt.hasKind(action.kinds.INTERNAL))
        continue;

      transition tr = trt.transitionKind(action.kinds.INTERNAL);
      action a    = tr.theAction();
      component c = trt.component();

      // conjoin component and action clauses of the same scope
      // and imply the intended transition clause
      term t =
        booleans.imply(
          booleans.conjoin(paramMap.map(c.where()),
                           paramMap.map(a.where())),
          tr.ensuring());

      // conjoin to ensuring
      ensuring = booleans.conjoin(ensuring, t);
    }

    // conjoin the output ensuring
    term outEnsuring   =
      ensurings[action.kinds.OUTPUT.ordinal()] != null
          ? ensurings[action.kinds.OUTPUT.ordinal()] : booleans.trueTerm;

    // The output ensuring already includes the input ensuring, so the internal ensuring is
    // cumulative over all three kinds.
    return booleans.conjoin(ensuring, outEnsuring);
  }
}
