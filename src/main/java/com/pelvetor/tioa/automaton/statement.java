/*
 * Abstract base for statements, tagging each with an integer kind chosen from the constants 1 to
 * 9. Subclasses pass their kind to the protected constructor. They must supply free variables,
 * term occurrence, two printers and an S-expression form.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;

/**
 * STATEMENT
 */

public abstract class statement extends Unit {
  public int kind() {
    return kind;
  }

  private int kind;

  /**
   * min and max lie just outside the named kind codes 1 to 9.
   */
  private static final int min = 0;

  public static final int ASSIGN = 1;

  public static final int FOR = 2;

  public static final int IF = 3;

  public static final int YIELD = 4;

  public static final int WHILE = 5;

  public static final int FIRE = 6;

  public static final int SIMFIRE = 7;

  public static final int FOLLOW = 8;

  public static final int SIMFOLLOW = 9;

  private static final int max = 10;

  /**
   * The kind is stored as given, without a range check against min or max.
   */
  protected statement(int kind) {
    this.kind = kind;
  }

  /**
   * Implementations return a new set of the variables that are free in the statement.
   */
  public abstract HashSet<variable> freeVars();

  public abstract boolean occurs(term t);

  public abstract prettyprinter print(prettyprinter pp);

  public abstract iprinter print(iprinter ip);

  public abstract SValue toSValue();
}
