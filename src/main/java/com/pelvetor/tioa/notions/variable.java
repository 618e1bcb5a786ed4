package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * A variable is an id with a sort and a kind (see kindAsString). Like operators, variables with the
 * same id, sort, kind and scoping info share a uid through the static table, and the first one
 * built is their canonical instance (intern). Equality is by uid.
 */
public class variable extends Unit implements Comparable<variable>, SPrintable {
  private String id;
  private sort theSort;
  private int kind;
  private String scopingInfo;
  private int uid;

  public String id() { return id; }
  public sort sort() { return theSort; }
  public int kind() { return kind; }
  public int uid() { return uid; }
  public String scopingInfo() { return scopingInfo; }

  private static int nextUid = 0;
  // maps id:sort:kind:scopingInfo to the canonical variable
  private static Hashtable<String, variable> allVars = new Hashtable<String, variable>();
  // external representations of all variables built so far
  private static HashSet<String> allReps = new HashSet<String>();

  public variable(String id, sort s, int kind) {
    this(id, s, kind, null);
  }

  public variable(String id, sort s, int kind, String scopingInfo) {
    this(id, s, kind, scopingInfo, true);
  }

  private variable(String id, sort s, int kind, String scopingInfo, boolean shared) {
    this.id = id;
    this.theSort = s;
    this.kind = kind;
    this.scopingInfo = scopingInfo;
    // A null scopingInfo turns into the text "null" in this key, so it still gets its own
    // canonical entry.
    String key = externalRep(id, s) + ":" + kind + ":" + scopingInfo;
    // Unshared variables never look up or register a canonical entry, so each one gets a fresh
    // uid.
    variable canon = shared ? allVars.get(key) : null;
    // Reusing the canonical uid makes this variable equal to the first one built with the same
    // key.
    if (canon != null) uid = canon.uid;
    else {
      uid = nextUid++;
      if (shared) allVars.put(key, this);
    }
    // Every external name is recorded, unshared ones included, so fresh names avoid them all.
    allReps.add(externalRep(id, s));
  }

  public variable intern() {
    variable canon = allVars.get(externalRep(id, theSort) + ":" + kind + ":" + scopingInfo);
    // An unshared variable keeps its own uid, which differs from the canonical one, so it interns
    // to itself.
    return canon != null && canon.uid == uid ? canon : this;
  }

  // Same external name, new identity.
  public variable makeDifferentInternal(int kind) {
    // Its uid differs from every existing variable even though id, sort and scopingInfo are the
    // same.
    return new variable(id, theSort, kind, scopingInfo, false);
  }

  // A new variable of the same sort and kind whose external name no variable has yet.
  public variable makeDifferentExternal() {
    return new variable(makeFreshExternalID(allReps), theSort, kind, scopingInfo);
  }

  // An id such as x_1 whose external representation is neither in avoidReps nor used so far.
  public String makeFreshExternalID(HashSet<String> avoidReps) {
    // Tries x_1, x_2, ... in turn; the loop ends because both sets are finite. The result is not
    // recorded, so two calls made without building a variable return the same id.
    for (int n = 1; ; n++) {
      String fresh = id + "_" + n;
      String rep = externalRep(fresh, theSort);
      if (!avoidReps.contains(rep) && !allReps.contains(rep)) return fresh;
    }
  }

  public static String externalRep(String id, sort s) {
    // For id x and sort Int this gives x, then TYPE_DELIMITER, then a blank, then Int.
    return id + lexical.TYPE_DELIMITER + " " + s;
  }

  public boolean equals(Object o) {
    return o instanceof variable && ((variable) o).uid == uid;
  }

  /**
   * Hashing by uid keeps hashCode consistent with equals.
   */
  public int hashCode() { return uid; }

  public int compareTo(variable v) {
    // Orders by uid, which is the order in which canonical variables were created.
    return uid < v.uid ? -1 : uid == v.uid ? 0 : 1;
  }

  public String toString() { return externalRep(id, theSort); }

  public prettyprinter print(prettyprinter pp) {
    return pp.fill().put(id).put(lexical.TYPE_DELIMITER).blank().print(theSort).end();
  }

  // Prints x, y: S, z: T; a factor's members before its last print their ids only.
  public static prettyprinter print(prettyprinter pp, variable[] list, factoring f) {
    boolean inFactor = false;
    for (int i = 0; i < list.length; i++) {
      if (i > 0) pp.put(lexical.VARIABLE_DELIMITER).blank();
      if (f.last(i)) {
        list[i].print(pp);
        // Closes the fill opened for the factor's first id, so a factor's sort is printed once,
        // after its last member.
        if (inFactor) pp.end();
        inFactor = false;
      }
      else {
        if (!inFactor) pp.fill();
        pp.put(list[i].id);
        inFactor = true;
      }
    }
    return pp;
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  public SValue toSValue() {
    // Uses the uid rather than the id, so distinct variables with the same name stay distinct,
    // e.g. v3.
    return SExp.makeSValue("v" + uid);
  }

  // The kinds of variables, as set by the checker.
  private static final String[] kindNames = {
    "unknown kind of variable",
    "automaton formal",
    "action formal",
    "states variable",
    "primed states variable",
    "state variable",
    "primed state variable",
    "automatic variable",
    "locals variable",
    "primed locals variable",
    "local variable",
    "primed local variable",
    "choose variable",
    "for variable",
    "task variable",
    "bound variable",
    "component formal",
    "schedule state variable",
    "proof duration",
    "function formal",
    "automaton parameter"
  };

  public static String kindAsString(int kind) {
    // Negative or out-of-range kinds map to index 0, the unknown kind.
    return kindNames[kind > 0 && kind < kindNames.length ? kind : 0];
  }

  // The kinds of variables that may occur freely in each part of a specification.
  private static BitSet kinds(int... k) {
    // Indices are positions in kindNames. Every set also allows these three kinds, so kinds(2, 5,
    // 10) holds 1, 2, 5, 7, 10 and 15.
    BitSet b = new BitSet();
    b.set(1);   // automaton formals
    b.set(7);   // automatic variables
    b.set(15);  // bound variables
    for (int i = 0; i < k.length; i++) b.set(k[i]);
    return b;
  }

  public static BitSet actionFormalKinds()     { return kinds(2); }
  public static BitSet transitionActualKinds() { return kinds(2); }
  public static BitSet preconditionKinds()     { return kinds(2, 5, 10); }
  public static BitSet effectKinds()           { return kinds(2, 5, 10, 12, 13); }
  public static BitSet ensuringKinds()         { return kinds(2, 5, 6, 10, 11, 12, 13); }
  public static BitSet initValueKinds()        { return kinds(12); }
  public static BitSet initiallyKinds()        { return kinds(5, 12, 13); }
  public static BitSet taskKinds()             { return kinds(5, 14); }
  public static BitSet taskForKinds()          { return kinds(5, 14); }
  public static BitSet componentKinds()        { return kinds(16); }
  public static BitSet hiddenKinds()           { return kinds(2, 16); }
  public static BitSet scheduleKinds()         { return kinds(5, 12, 13, 17); }
  public static BitSet ndrStatesKinds()        { return kinds(5, 12, 17); }
  public static BitSet invocationKinds()       { return kinds(5, 12, 13, 17, 18); }
  public static BitSet proofKinds()            { return kinds(3, 4, 12, 13, 17, 18, 20); }
  public static BitSet correspKinds()          { return kinds(3, 18, 20); }
}
