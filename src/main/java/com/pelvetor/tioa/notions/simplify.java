package com.pelvetor.tioa.notions;

/**
 * Simplification of terms: boolean subterms known in a Context become true or false, and the
 * boolean connectives drop their trivial operands.
 */
public class simplify {

  public static boolean isNegation(term t) {
    return t.kind() == term.OP && t.op().equals(booleans.notOp);
  }

  // Simplifies t until nothing changes.
  public static term iterate(term t, Context x) {
    term s = once(t, x);
    // Stops only when a pass returns an equal term. Each loop runs one more pass.
    while (!s.equals(t)) {
      t = s;
      s = once(t, x);
    }
    return s;
  }

  private static term once(term t, Context x) {
    // Variables are never looked up. Only operator and quantified boolean terms the Context
    // decides become true or false.
    if (t.kind() != term.VAR && t.sort().equals(sort.boolSort)) {
      if (x.isTrue(t)) return booleans.trueTerm;
      if (x.isFalse(t)) return booleans.falseTerm;
    }
    switch (t.kind()) {
      case term.OP: {
        term[] args = new term[t.nArgs()];
        // Arguments are simplified first, so the connective helpers see simplified operands.
        for (int i = 0; i < args.length; i++)
          args[i] = once(t.arg(i), x);
        operator op = t.op();
        if (op.equals(booleans.notOp)) return booleans.negate(args[0]);
        if (op.equals(booleans.andOp)) return booleans.conjoin(args[0], args[1]);
        if (op.equals(booleans.orOp)) return booleans.disjoin(args[0], args[1]);
        if (op.equals(booleans.impliesOp)) return booleans.imply(args[0], args[1]);
        // reuse returns t itself when every argument came back as the same object.
        return t.reuse(op, args);
      }
      case term.QFR: {
        term sub = once(t.subterm(), x);
        // A quantifier over a constant body is that constant.
        if (sub.isTrue() || sub.isFalse()) return sub;
        return sub == t.subterm() ? t : new term(t.qfr(), sub);
      }
      default:
        return t;
    }
  }
}
