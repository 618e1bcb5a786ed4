/*
 * Maps variables, terms, values and programs by sending every sort through the inherited renaming
 * while keeping variable ids, kinds and scoping info. A variable's image is made at most once and
 * kept in a table, so later lookups return the same object. Terms are rebuilt from the leaves up,
 * and quantifier and variable terms come back as the very same object when nothing under them
 * changed. Values, loops, statements and programs are always rebuilt as new objects, with null
 * optional parts passed through as null.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.quantifier;
import com.pelvetor.tioa.notions.renaming;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;

import java.util.Hashtable;

/**
 * A renaming of sorts and operators carried through variables, terms and programs: a variable
 * maps to the variable of the same name with its sort mapped, and a term or program maps
 * throughout. Unlike varMap it leaves the names of variables alone, so it is no substitution.
 */
public class resorting extends renaming
{
  /**
   * Keyed by the original variable; holds only variables whose sort mapped to a different object,
   * plus any passed straight to add.
   */
  private Hashtable<variable, variable> vars = new Hashtable<variable, variable>();

  /**
   * A size-zero resorting, frozen once in the static initializer and shared by every caller of
   * theIdentity().
   */
  private static resorting theIdentity = new resorting(0);
  static { theIdentity.freeze(); }
  public static resorting theIdentity() { return theIdentity; }

  public resorting(int size) { super(size); }

  // Adds v with its sort mapped; returns the image.
  public variable add(variable v)
  {
    // Only the sort goes through map; add overwrites any image already stored for v.
    variable image = new variable(v.id(), map(v.sort()), v.kind(), v.scopingInfo());
    vars.put(v, image);
    return image;
  }

  public variable map(variable v)
  {
    // A cached image wins; otherwise an unchanged sort (compared with ==) returns v itself without
    // storing it, so the table never holds identity pairs.
    variable image = vars.get(v);
    if (image != null) return image;
    return map(v.sort()) == v.sort() ? v : add(v);
  }

  public term map(term t)
  {
    // Null passes through, so map(value) can map an absent where clause and then test the result
    // for null.
    if (t == null) return null;
    switch (t.kind()) {
    case term.OP:
      term[] args = new term[t.nArgs()];
      for (int i = 0; i < args.length; i++)
        args[i] = map(t.arg(i));
      return t.reuse(map(t.op()), args);
    case term.QFR:
      variable v = map(t.qfr().var());
      term sub = map(t.subterm());
      // Both checks compare references, so an unchanged quantified term keeps its identity.
      if (v == t.qfr().var() && sub == t.subterm()) return t;
      return new term(new quantifier(t.qfr().kind(), v), sub);
    default:
      // Any kind other than OP and QFR is treated as a variable term.
      v = map(t.var());
      return v == t.var() ? t : new term(v);
    }
  }

  public value map(value v)
  {
    // A value is either a term or a choose: no choose variable gives an empty value, else the
    // constructor is picked by which of where and ndr is present, and both stay null when absent
    // since their map methods return null for null.
    if (v.isTerm()) return new value(map(v.term()));
    variable cv = v.chooseVar();
    if (cv == null) return new value();
    term where = map(v.where());
    yieldprogram ndr = map(v.ndr());
    if (where == null && ndr == null) return new value(map(cv));
    else if (where == null) return new value(map(cv), ndr);
    else if (ndr == null) return new value(map(cv), where);
    else return new value(map(cv), where, ndr);
  }

  public loop map(loop l)
  {
    return new loop(map(l.var()), map(l.term()), map(l.program()));
  }

  public statement map(statement s)
  {
    // Kind codes as in varMap.map(statement).
    switch (s.kind()) {
    case statement.ASSIGN:
      assignment a = (assignment) s;
      return new assignment(map(a.lhs()), map(a.rhs()));
    case statement.FOR:
      // The cast is sound because FOR is the loop kind; map(loop) rebuilds variable, term and
      // body.
      return map((loop) s);
    case statement.IF:
      conditional c = (conditional) s;
      // Tests and then-clauses are paired by index; a null else clause stays null through
      // map(program).
      term[] tests = new term[c.nIfs()];
      program[] thenClauses = new program[c.nIfs()];
      for (int i = 0; i < tests.length; i++) {
        tests[i] = map(c.predicate(i));
        thenClauses[i] = map(c.thenClause(i));
      }
      return new conditional(tests, thenClauses, map(c.elseClause()));
    case statement.YIELD:
      return new ndryield(map(((ndryield) s).yield()));
    case statement.WHILE:
      ndrwhile w = (ndrwhile) s;
      return new ndrwhile(map(w.predicate()), map(w.whileClause()));
    case statement.FIRE:
      ndrfire f = (ndrfire) s;
      // The transition is kept as it is; only the actual arguments are mapped.
      return new ndrfire(f.theTransition(), map(f.actuals));
    case statement.SIMFIRE:
      simfire sf = (simfire) s;
      proofsub[] subs = new proofsub[sf.subs.length];
      for (int i = 0; i < subs.length; i++)
        subs[i] = new proofsub(map(sf.subs[i].var()), map(sf.subs[i].value()));
      return new simfire(sf.theTransition(), map(sf.actuals), subs);
    case statement.FOLLOW:
      ndrfollow fl = (ndrfollow) s;
      return new ndrfollow(fl.theTrajectory(), map(fl.howLong()));
    case statement.SIMFOLLOW:
      simFollow sfl = (simFollow) s;
      return new simFollow(sfl.theTrajectory(), map(sfl.howLong()));
    default:
      // Any other kind code ends here with InternalError.
      throw new InternalError("resorting.map(statement)");
    }
  }

  public term[] map(term[] t)
  {
    // Always a new array, even when no element changed; null elements stay null.
    term[] u = new term[t.length];
    for (int i = 0; i < t.length; i++)
      u[i] = map(t[i]);
    return u;
  }

  public program map(program p)
  {
    // A null program maps to null, as an absent else clause needs.
    if (p == null) return p;
    statement[] s = new statement[p.nStatements()];
    for (int i = 0; i < s.length; i++)
      s[i] = map(p.statement(i));
    return new program(s);
  }

  public yieldprogram map(yieldprogram y)
  {
    if (y == null) return y;
    statement[] s = new statement[y.nStatements()];
    for (int i = 0; i < s.length; i++)
      s[i] = map(y.statement(i));
    return new yieldprogram(s);
  }
}
