/*
 * Represents a sorted term tree in which each node is either an operator application, a quantified
 * formula or a variable, with `kind` selecting which fields are meaningful. The constructors and
 * `make` factories build nodes, and the accessors throw `InternalError` when asked for a field of
 * another kind. Structural queries recurse over the tree, and `equals` uses a lazily cached hash
 * as a quick reject. Printing follows two paths: `toSValue` builds an S-expression, while
 * `print(prettyprinter)` dispatches on `opKind` to helpers that share two things, the per-node
 * `parens`/`qual` flags each parent sets before printing a child and a returned token class that
 * decides where blanks are needed.
 */
package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

public class term extends actual implements Prettyprintable, SPrintable {

  /**
   * One of OP, QFR or VAR, fixed by the constructor; it selects which of the fields below hold
   * data.
   */
  private int kind;

  public int kind() {
    return kind;
  }

  public String kindAsString() {
    String result;
    switch (kind) {
      case OP:
        result = "term consisting of an operator";
        break;
      case QFR:
        result = "term consisting of a quantifier";
        break;
      case VAR:
        result = "term consisting of a variable";
        break;
      default:
        result = "term's kind not initialized";
    }
    return result;
  }

  public static final int OP = 0;
  public static final int QFR = 1;
  public static final int VAR = 2;

  /**
   * `op` and `args` are set only for OP terms, `var` only for VAR terms, and `qfr` and `subterm`
   * only for QFR terms; the others stay null.
   */
  private operator op;
  private term[] args;
  private variable var;
  private quantifier qfr;
  private term subterm;

  /**
   * The range sort of the operator for OP terms, the variable's sort for VAR terms, and the
   * boolean sort for QFR terms.
   */
  private sort theSort;

  /**
   * Per-node flags written by the parent's print helper just before this term is printed: `parens`
   * wraps it in parentheses, and `qual` requests an explicit sort qualification.
   */
  private boolean parens;
  private boolean qual;

  public operator op() {
    if (kind != OP) {
      throw new InternalError("term.op");
    }
    return op;
  }

  public int nArgs() {
    if (kind != OP) {
      throw new InternalError("term.nArgs");
    }
    return args.length;
  }

  public term arg(int n) {
    if (kind != OP || n < 0 || args.length <= n) {
      throw new InternalError("term.arg");
    }
    return args[n];
  }

  /**
   * A shallow copy, so the caller can change the array without touching this term; for VAR and QFR
   * terms `args` is null and the call throws NullPointerException.
   */
  public term [] cloneArgs() {
    return (term[])args.clone();
  }

  // To support function term phrase structure info readily for printing...

  private int opKind() {
    // Maps the term to a print category: a variable counts as 0 (identifier), a quantifier as 8
    // (prefix), and an operator term takes its operator's own category.
    int kind;
    switch (this.kind) {
      case OP:
        kind = op.opKind();
        break;
      case QFR:
        kind = 8;
        break;
      case VAR:
        kind = 0;
        break;
      default:
        throw new InternalError("term.opKind");
    }
    return kind;
  }

  public variable var() {
    if (kind != VAR) {
      throw new InternalError("term.var");
    }
    return var;
  }

  public quantifier qfr() {
    if (kind != QFR) {
      throw new InternalError("term.qfr");
    }
    return qfr;
  }

  public term subterm() {
    if (kind != QFR) {
      throw new InternalError("term.subterm");
    }
    return subterm;
  }

  public sort sort() {
    return theSort;
  }

  /**
   * Cached hash; 0 means not yet computed, so a term whose hash really is 0 recomputes it on every
   * call.
   */
  private int hashVal = 0;

  // Private constants

  private static final int ESC = 1;
  /**
   * Class of the last token printed, used to decide whether a blank must separate it from the next
   * one: ESC after "\\", AND after "/", ID after an identifier, OPC after another operator symbol,
   * and SAFE where no blank is needed.
   */
  private static final int AND = 2;
  private static final int ID = 3;
  private static final int OPC = 4;
  private static final int SAFE = 5;

  public term(variable v) {
    // The sort is taken from the variable.
    kind = VAR;
    var = v;
    theSort = v.sort();
  }

  // Free variables of the new term must have distinct external representations.

  public term(term[] args, operator op) {
    // The array is stored without copying, so the caller hands over ownership; argument sorts are
    // not checked here, only in `make`.
    kind = OP;
    this.op = op;
    this.args = args;
    theSort = op.sig().range();
    // `freeVars` returns a set, so repeated occurrences of one variable count once; two set
    // members whose `toString` text matches would print identically, so they raise an error.
    HashSet<String> externalReps = new HashSet<String>();
    for (Iterator<variable> i = freeVars().iterator(); i.hasNext(); ) {
      variable v = i.next();
      String rep = v.toString();
      if (externalReps.contains(rep)) {
        throw new InternalError("Distinct variables " + rep + " in\n " + this +
                                " aka\n " + toSValue());
      }
      externalReps.add(rep);
    }
  }

  public term(operator op, term[] args) {
    // Copies the caller's array before delegating, so the caller may keep reusing its own array.
    this((term[])args.clone(), op);
  }

  /**
   * Returns this term unchanged when every new argument is the identical object and the operator
   * is equal; otherwise it builds a new term that takes the caller's array without copying.
   */
  public term reuse(operator op, term[] args) {
    if (kind != OP || args.length != this.args.length) {
      throw new InternalError("term.reuse");
    }
    boolean same = true;
    for (int i = 0; same && i < args.length; i++) {
      same = args[i] == this.args[i];
    }
    if (same) {
      // Shares the existing array when the arguments are identical, so only the operator differs
      // in the new term.
      args = this.args;
    }
    return !same || !op.equals(this.op) ? new term(args, op) : this;
  }

  public term(quantifier q, term t) {
    // A quantifier body must be boolean, so the quantified term is boolean too.
    if (!t.sort().equals(sort.boolSort)) {
      throw new InternalError("term.term(quantifer,term");
    }
    kind = QFR;
    qfr = q;
    subterm = t;
    theSort = t.sort();
  }

  public term(term t) {
    // Shares the `args` array and the cached hash; `parens` and `qual` are not copied and start
    // false.
    kind = t.kind;
    op = t.op;
    args = t.args;
    var = t.var;
    qfr = t.qfr;
    subterm = t.subterm;
    theSort = t.theSort;
    hashVal = t.hashVal;
  }

  // Free variables of this term.

  public HashSet<variable> freeVars() {
    // OP terms take the union over their arguments, and VAR terms contribute their interned
    // variable.
    HashSet<variable> freeVars = new HashSet<variable>();
    switch (kind) {
      case OP:
        for (int i = 0; i < args.length; i++) {
          freeVars.addAll(args[i].freeVars());
        }
        break;
      case VAR:
        freeVars.add(var().intern());
        break;
      case QFR:
        // The recursive call returns a fresh set, so removing the bound variable from it alters no
        // other term's result.
        freeVars = subterm().freeVars();
        freeVars.remove(qfr().var().intern());
        break;
      default:
        throw new InternalError("term.freeVars");
    }
    return freeVars;
  }

  /**
   * Uses `equals` on variables; a quantifier that binds `v` hides every occurrence in its body, so
   * `v` then counts as not free there.
   */
  public boolean occursFreely(variable v) {
    switch (kind) {
      case OP:
        for (int i = 0; i < args.length; i++) {
          if (args[i].occursFreely(v)) {
            return true;
          }
        }
        return false;
      case VAR:
        return v.equals(var);
      case QFR:
	if (!qfr.var().equals(v) && subterm.occursFreely(v)) {
	  return true;
	}
	return false;
    }
    throw new InternalError("term.occursFreely");
  }

  /**
   * True as soon as any quantifier in the tree binds `v`, even if its body never mentions `v`.
   */
  public boolean occursBound(variable v) {
    switch (kind) {
      case OP:
        for (int i = 0; i < args.length; i++) {
          if (args[i].occursBound(v)) {
            return true;
          }
        }
        return false;
      case VAR:
        return false;
      case QFR:
	if (qfr.var().equals(v) || subterm.occursBound(v)) {
	  return true;
	}
	return false;
    }
    throw new InternalError("term.occursBound");
  }


  /**
   * Tests operator equality at every OP node, searching through quantifier bodies as well.
   */
  public boolean containsOp(operator op) {
    switch (kind) {
      case OP:
        if (op.equals(this.op)) {
          return true;
        }
        for (int i = 0; i < args.length; i++) {
          if (args[i].containsOp(op)) {
            return true;
          }
        }
        return false;
      case VAR:
        return false;
      case QFR:
	if (subterm.containsOp(op)) {
	  return true;
	}
	return false;
    }
    throw new InternalError("term.containsOp");
  }

  // Careful: returns true if this and t are the same term.

  public boolean isSubterm(term t) {
    if (equals(t)) {
      return true;
    }
    switch (kind) {
      case OP:
        for (int i = 0; i < args.length; i++) {
          if (args[i].isSubterm(t)) {
            return true;
	  }
	}
	return false;
      case VAR:
        return false;
      case QFR:
	// A variable term counts as a subterm of a quantifier that binds that variable, even if the
	// body never uses it.
	if (t != null && t.kind() == term.VAR && qfr.var().equals(t.var()) ||
            subterm.isSubterm(t)) {
	  return true;
	}
	return false;
    }
    throw new InternalError("term.isSubterm");
  }


  public boolean isTrue() {
    return equals(booleans.trueTerm);
  }

  public boolean isFalse() {
    return equals(booleans.falseTerm);
  }

  public boolean equals(Object obj) {
    return obj instanceof term ? equals((term)obj) : false;
  }

  public boolean equals(term t) {
    if (t == this) {
      return true;
    }
    // Equal terms always have equal hashes, so comparing the hashes rejects most unequal pairs
    // before the recursive comparison.
    if (t == null || kind != t.kind || hashCode() != t.hashCode()) {
      return false;
    }
    switch (kind) {
      case OP:
        if (args.length != t.args.length ||
            !op.equals(t.op)) {
          return false;
        }
        for (int i = 0; i < args.length; i++) {
          if (!args[i].equals(t.args[i])) {
            return false;
          }
        }
        return true;
      case QFR:
        return qfr.equals(t.qfr) && subterm.equals(t.subterm);
      case VAR:
        return var.equals(t.var);
    }
    throw new InternalError("term.equals");
  }

  public int hashCode() {
    // OP hashes fold the arguments in order as h = 17*h ^ argHash; with an operator hash of 1 and
    // argument hashes 2 and 3 this gives 17^2 = 19, then 323^3 = 320.
    if (hashVal == 0) {
      switch (kind) {
        case OP:
          hashVal = op.hashCode();
          for (int i = 0; i < args.length; i++) {
            hashVal = 17*hashVal ^ args[i].hashCode();
          }
          break;
        case QFR:
          // Only the quantifier is hashed, so quantified terms that differ in their bodies collide
          // and are told apart by `equals`.
          hashVal = qfr.hashCode();
          break;
        case VAR:
          hashVal = var.hashCode();
          break;
        default:
          throw new InternalError("term.hashCode");
      }
    }
    return hashVal;
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  /**
   * Constants print as the operator's literal form, applications as (apply op arg...), and
   * quantifiers as the quantifier's own list elements followed by the body.
   */
  public SValue toSValue() {
    SValue value = new SList();
    switch (kind) {
      case OP:
        if (args.length == 0) {
          value = op.litSValue();
        }
        else {
          SList tempValue = SExp.makeSList(SExp.makeSValue("apply"),
        	  	      		             op.toSValue());
          for (int i = 0; i < args.length; i++) {
            tempValue.add(args[i].toSValue());
          }
          value = tempValue;
        }
        break;
      case QFR:
        SList qList = (SList)qfr.toSValue();
        SList tList = new SList();
        tList.addAll(qList);
        tList.add(subterm.toSValue());
    	value = tList;
        break;
      case VAR:
    	value = var.toSValue();
        break;
      default:
        throw new InternalError("term.toSValue");
    }
    return value;
  }

  // Print using prettyprinter.  Print with maximal safe break level.

  public prettyprinter print(prettyprinter pp) {
    // Clears the root's flags only; each child's flags are set by its parent's helper before that
    // child prints.
    parens = false;
    qual = false;
    print(pp, SAFE);
    return pp;
  }

  /**
   * Opens a parenthesis if the parent asked for one and then dispatches on the print category: 0/5
   * identifier, 1 function application, 2 conditional, 3 infix, 4 mixfix, 6/9 postfix, and 7/8
   * prefix or quantifier. It returns the class of the last token so the caller can space what
   * comes next.
   */
  protected int print(prettyprinter pp, int last) {
    if (parens) {
      pp.fill(1).put("(");
      // After "(" no blank is needed before the inner term.
      last = SAFE;
    }
    switch (opKind()) {
      case 0:
      case 5:
        last = printId(pp, last);
        break;
      case 1:
        last = printFctTerm(pp, last);
        break;
      case 2:
        last = printIfTerm(pp, last);
        break;
      case 3:
        last = printInfixTerm(pp, last);
        break;
      case 4:
        last = printMixfixTerm(pp, last);
        break;
      case 6:
      case 9:
        last = printPostfixTerm(pp, last);
        break;
      case 7:
      case 8:
        last = printPrefixTerm(pp, last);
        break;
      default:
        throw new InternalError("term.print");
    }
    if (parens) {
      pp.put(")").end();
      last = SAFE;
    }
    return last;
  }

  /**
   * Prints the name followed by a parenthesized, comma-separated argument list in an aligned
   * block, and appends ":sort" when `qual` is set.
   */
  private int printFctTerm(prettyprinter pp, int last) {
    pp.fill();
    last = printId(pp, last);
    pp.blank(0).
       align(1).put("(").
       list(args, ",").put(")").
       end();    
    if (qual) {
      pp.put(":").blank().print(theSort);
      last = theSort.isSimple() ? ID : SAFE;
    }
    else {
      last = SAFE;
    }
    pp.end();
    return last;
  }

  private int printId(prettyprinter pp, int last) {
    // A blank keeps this identifier from merging with a preceding identifier or "\\"; kind-9
    // operators print as ".id" directly after what precedes them.
    if ((last == ESC || last == ID) && (kind == VAR || op.opKind() != 9)) {
      pp.blank();
    }
    if (kind == VAR) {
      pp.print(var.id());
    }
    else if (op.opKind() == 9) {
      pp.print("." + op.id().string());
    }
    else {
      pp.print(op.id().string());
    }
    return ID;
  }

  /**
   * When qualified and the else branch is itself a conditional, nested conditionals are printed as
   * an else-if chain; the chain stops at an else term that is qualified or is not a conditional.
   */
  private int printIfTerm(prettyprinter pp, int last) {
    if (qual) {
      last = beginQualification(pp);
    }
    if (last == ESC || last == ID) {
      pp.blank();
    }
    term t = this;
    pp.align(0).fill(2).put("if ");
    if (qual && t.args[2].opKind() == 2) {
      for ( ; ; ) {  // for else if..
        t.args[0].parens = false;
        pp.print(t.args[0]).blank().put("then").blank();
        t.args[1].parens = false;
        pp.print(t.args[1]).end().blank();
        t = t.args[2];
        if (t.qual || t.opKind() != 2) {
          break;
        }
        pp.fill(2).put("else if").blank();
      }
    }
    else {
      t.args[0].parens = false;
      pp.print(t.args[0]).end().blank().fill(2).put("then").blank();
      t.args[1].parens = false;
      pp.print(t.args[1]).end().blank();
    }
    t.args[2].parens = false;
    pp.fill(2).put("else").blank();
    last = t.args[2].print(pp, SAFE);
    pp.end().end();
    if (qual) {
      last = endQualification(pp);
    }
    return last;
  }

  private int printInfixTerm(prettyprinter pp, int last) {
    if (qual) {
      last = beginQualification(pp);
    }
    // The first argument may be a flattened left-nested chain, and each later argument is printed
    // after the operator symbol.
    pp.align();
    last = printFirstInfixArg(pp, last);
    last = printOtherInfixArgs(pp, last, 1);
    pp.end();
    if (qual) {
      last = endQualification(pp);
    }
    return last;
  }

  private int printFirstInfixArg(prettyprinter pp, int last) {
    term arg1 = args[0];
    // A left argument built with the same left-associative operator is flattened, so ((a+b)+c)
    // prints as a + b + c without parentheses.
    if (arg1.opKind() == 3 && op.id().equals(arg1.op.id()) &&
        op.id().leftAssociative()) {
      last = arg1.printFirstInfixArg(pp, last);
      last = arg1.printOtherInfixArgs(pp, last, 1);
    }
    else {
      last = printInfixArg(pp, last, 0);
    }
    return last;
  }

  /**
   * `n` is the index of the argument printed after the operator symbol; a nested argument with the
   * same left-associative operator is flattened, so arguments a and (b+c) print as a + b + c.
   */
  private int printOtherInfixArgs(prettyprinter pp, int last, int n) {
    term argn = args[n];
    if (argn.opKind() == 3 && op.id().equals(argn.op.id()) &&
        op.id().leftAssociative()) {
      last = argn.printOtherInfixArgs(pp, last, 0);
      last = argn.printOtherInfixArgs(pp, last, 1);
    }
    else {
      // The dot symbol is printed with no surrounding blanks; other operators are separated by
      // blanks.
      if (op.id().equals(opSym.dotSym)) {
        pp.fill().put(opSym.dotSym.string());
      }
      else {
        pp.blank().fill().print(op.id().string()).blank();
      }
      last = printInfixArg(pp, SAFE, n);
      pp.end();
    }
    return last;
  }

  private int printInfixArg(prettyprinter pp, int last, int n) {
    term argn = args[n];
    // Only operator arguments get their flag recomputed here; variables and quantifiers keep
    // whatever flag they already have.
    if (argn.kind == OP) {
      int p1 = op.id().priority();
      int p2 = argn.op.id().priority();
      // With an outer priority of 5 and an argument priority of 3, the argument is parenthesized.
      // Equal priority needs parentheses unless the operator is the same, and the same
      // non-left-associative operator on the right is parenthesized too.
      argn.parens =
         p1 > p2 || p1 == p2 && !op.equals(argn.op) ||
         n > 0 && op.equals(argn.op) && !op.id().leftAssociative() ||
         n == 0 && kind == QFR ||
         n > 0 && op.id().equals(opSym.dotSym) && argn.opKind() == 0;
    }
    last = argn.print(pp, last);
    return last;
  }

  /**
   * The operator symbol supplies open and close strings. With `argBefore`, args[0] prints before
   * the open string, and with `argAfter`, the last argument prints after the close string; for
   * example, three arguments with only `argBefore` put args[1] and args[2] inside the brackets.
   */
  private int printMixfixTerm(prettyprinter pp, int last) {
    int first = 0;
    int nargs = args.length;
    opSym openClose = op.id();
    if (openClose.argAfter()) {
      nargs--;
    }
    pp.fill();
    if (openClose.argBefore()) {
      first++;
      last = args[0].printMixfixArg(pp, last);
    }
    pp.align(1);
    last = printOpenClose(pp, last, openClose.string());
    for (int i = first; i < nargs; i++) {
      if (i > first) {
        pp.put(",").blank();
      }
      // Arguments between the brackets are delimited already, so they never need parentheses.
      args[i].parens = false;
      last = args[i].print(pp, SAFE);
    }
    last = printOpenClose(pp, last, openClose.closeString());
    pp.end();
    if (openClose.argAfter()) {
      last = args[nargs].printMixfixArg(pp, last);
    }
    pp.end();
    return last;
  }

  private int printMixfixArg(prettyprinter pp, int last) {
    // Identifiers, function applications and kind-9 postfix terms are parenthesized only when
    // qualified; every other kind of argument is always parenthesized.
    switch (opKind()) {
      case 0:
      case 1:
      case 9:
        parens = qual;
        break;
      default:
        parens = true;
    }
    last = print(pp, last);
    return last;
  }

  private int printOp(prettyprinter pp, int last) {
    String s = op.id().string();
    // A blank is needed after "/" or "\\", and after another operator symbol unless this one
    // starts with a backslash.
    if (last == AND || last == ESC || last == OPC && s.charAt(0) != '\\') {
      pp.blank();
    }
    pp.put(s);
    if (op.opKind() == 9) {
      pp.print(op.id().closeString());
      last = ID;
    }
    else {
      // "\\" and "/" get their own classes because a following token could merge with them.
      last = s.equals("\\") ? ESC : s.equals("/") ? AND : OPC;
    }
    return last;
  }

  private int printOpenClose(prettyprinter pp, int last, String sym) {
    // Returns SAFE, so whatever follows a bracket needs no blank.
    if (last == OPC || last == AND && sym.charAt(0) == '\\') {
      pp.blank();
    }
    pp.put(sym);
    return SAFE;
  }

  // Post terms are of form Sym(t(args[0]))(Qualify:sort)

  private int printPostfixTerm(prettyprinter pp, int last) {
    // Pushes the chain of nested qualified kind-6 terms onto a stack, prints the innermost operand
    // once with priority-based parentheses, and then pops the stack so the symbols come out
    // innermost first.
    if (qual) {
      last = beginQualification(pp);
    }
    pp.fill();
    term t = this;
    Stack<term> postTerms = new Stack<term>();
    do {
      postTerms.push(t);
      t = t.args[0];
    }
    while (t.qual && t.opKind() == 6);
    int p1 = op.id().priority();
    // A term without an operator takes the priority of true.
    int p2 = t.op == null ? opSym.trueSym.priority() : t.op.id().priority();
    t.parens = p1 > p2 || p1 == p2 && t.opKind() != 6 ||
               t.opKind() == 8;
    last = t.print(pp, last);
    while (!postTerms.empty()) {
      last = postTerms.pop().printId(pp, last);
    }
    pp.end();
    if (qual) {
      last = endQualification(pp);
    }
    return last;
  }

  // precondition: opKind is prefix or quant
  // Prefix args are of form Sym args[0]  or  Sym.var.:. subterm
  // NB: prefix op token could be empty (-) or attached (\P).

  private int printPrefixTerm(prettyprinter pp, int last) {
    // Walks down unqualified quantifiers and kind-7 prefix operators, printing each symbol in
    // turn, and then prints the remaining body once.
    if (qual) {
      beginQualification(pp);
    }
    term t = this;
    pp.fill(t.kind == QFR ? 3 : 2);
    opSym lastPrinted;
    do {
      if (t.kind == QFR) {
        lastPrinted = opSym.allSym;
        last = t.printQfr(pp, last);
        t = t.subterm();
      }
      else {
        lastPrinted = t.op.id();
        last = t.printOp(pp, last);
        t = t.args[0];
      }
    }
    while (!t.qual && (t.kind == QFR || t.kind == OP && t.opKind() == 7));
    // Variables and qualified bodies never need parentheses. After a kind-8 symbol, everything
    // except identifiers and function applications is parenthesized; otherwise a body whose
    // priority is not above the last symbol's is parenthesized.
    t.parens = 
      t.kind == VAR ? false :
      t.qual ? false :
      lastPrinted.kind() == 8 ? t.opKind() != 0 && t.opKind() != 1 :
      t.op.id().priority() <= lastPrinted.priority();
    last = t.print(pp, last);
    pp.end();
    if (qual) {
      last = endQualification(pp);
    }
    return last;
  }

  private int beginQualification(prettyprinter pp) {
    // Qualification prints as "(term):sort".
    pp.fill(1).put("(");
    return SAFE;
  }

  private int endQualification(prettyprinter pp) {
    pp.put("):").blank().print(theSort).end();
    // A simple sort ends with an identifier, so the caller must put a blank before a following
    // identifier.
    return theSort.isSimple() ? ID : SAFE;
  }

  private int printQfr(prettyprinter pp, int last) {
    // The quantifier starts with a token that could merge with a preceding identifier, "\\" or
    // "/".
    if (last == ESC || last == ID || last == AND) {
      pp.blank();
    }
    // Returns SAFE because a blank has already been written after the quantifier.
    pp.fill().print(qfr).end().blank();
    return SAFE;
  }

  public static term make(operator op) {
    // Each factory checks the operator's arity and each argument's sort against the signature,
    // then builds the node on a fresh array through the non-copying constructor.
    if (op.arity() != 0) {
      throw new InternalError("term.make: arity != 0");
    }
    return new term(new term[0], op);
  }

  public static term make(operator op, term t) {
    if (op.arity() != 1) {
      throw new InternalError("term.make: arity != 1");
    }
    sort argSort = op.sig().domain(0);
    if (!t.sort().equals(argSort)) {
      // The message includes each sort's uid, so two distinct sorts that print with the same name
      // can be told apart.
      throw new InternalError("term.make: sort mismatch " +
                              t.sort() + ":" + t.sort().uid() + " vs. " + argSort + ":" + argSort.uid());
    }
    term[] args = { t };
    return new term(args, op);
  }

  public static term make(operator op, term t1, term t2) {
    if (op.arity() != 2) {
      throw new InternalError("term.make: arity != 2");
    }
    if (!t1.sort().equals(op.sig().domain(0)) ||
        !t2.sort().equals(op.sig().domain(1))) {
      throw new InternalError("term.make: sort mismatch");
    }
    term[] args = { t1, t2 };
    return new term(args, op);
  }

}
