package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Hashtable;

/**
 * A sort is either simple (an id) or a constructor applied to subsorts. Like operators, sorts with
 * the same text share a uid through the static table; equality is by uid. The first two sorts are
 * Bool (s0) and Type (s1), as the IL expects.
 */
public class sort extends actual implements Comparable<sort>, SPrintable {
  private String id;
  private sortConstructor constructor;
  private sort[] subsorts;
  private int uid;

  public String id() { return id; }
  public sortConstructor constructor() { return constructor; }
  public int nSubsorts() { return subsorts.length; }
  public sort subsort(int n) { return subsorts[n]; }
  public boolean isSimple() { return subsorts.length == 0; }
  public int uid() { return uid; }

  private static int nextUid = 0;
  /**
   * Maps a sort's text to its uid. Two sorts built separately from the same text are therefore
   * equal.
   */
  private static Hashtable<String, Integer> allSorts = new Hashtable<String, Integer>();

  /**
   * Static fields initialize in text order, so nextUid and allSorts exist before these, and Bool
   * and Type always get uids 0 and 1.
   */
  public static sort boolSort = new sort("Bool");
  public static sort typeSort = new sort("Type");
  public static sort realSort = new sort("Real");
  public static sort realSortD = new sort("DiscreteReal");
  public static sort augmentedRealSort = new sort("AugmentedReal");

  // The numeric sorts, smallest first; they have numerals. Sorts of equal rank are subsorts of
  // each other.
  private static final String[] numericIds =
    {"Nat", "Int", "Real", "DiscreteReal", "AugmentedReal"};
  /**
   * Parallel to numericIds: the same index gives that id's rank.
   */
  private static final int[] numericRanks = {0, 1, 2, 2, 3};

  public sort(String id) {
    this.id = id;
    subsorts = new sort[0];
    setUid(id);
  }

  public sort(sortConstructor c, sort[] subsorts) {
    constructor = c;
    this.subsorts = subsorts;
    // The key is the printed form, e.g. Set[Int]. The caller's subsorts array is stored without a
    // copy.
    setUid(asString());
  }

  // The same sort, for the shorthands that declare it.
  protected sort(sort s) {
    id = s.id;
    constructor = s.constructor;
    subsorts = s.subsorts;
    // The uid is copied, not looked up, so a shorthand equals and hashes like the sort it
    // declares.
    uid = s.uid;
  }

  private void setUid(String key) {
    Integer n = allSorts.get(key);
    if (n == null) {
      n = nextUid++;
      allSorts.put(key, n);
    }
    uid = n;
  }

  private String asString() {
    if (subsorts.length == 0) return id;
    String s = constructor.id();
    // For example, constructor Map over Int and Bool gives Map[Int,Bool].
    for (int i = 0; i < subsorts.length; i++)
      s += (i == 0 ? "[" : ",") + subsorts[i].asString();
    return s + "]";
  }

  private static int rank(String id) {
    for (int i = 0; i < numericIds.length; i++)
      if (numericIds[i].equals(id)) return numericRanks[i];
    return -1;
  }

  public boolean hasNumerals() {
    // Only simple sorts have numerals. A rank of -1 means the id is not numeric.
    return isSimple() && rank(id) >= 0;
  }

  /**
   * The subsort order on simple ids: -1 if id1 is a proper subsort of id2, 0 if they are equal (or
   * numeric sorts of equal rank), 1 if id2 is a proper subsort of id1, and -2 if they are not
   * comparable.
   */
  public static int compareIds(String id1, String id2) {
    if (id1.equals(id2)) return 0;
    int r1 = rank(id1), r2 = rank(id2);
    // Distinct ids are comparable only when both are numeric. For example, Nat vs Real gives -1,
    // and Real vs DiscreteReal gives 0.
    if (r1 < 0 || r2 < 0) return -2;
    return r1 < r2 ? -1 : r1 == r2 ? 0 : 1;
  }

  public static boolean isSubsort(sort s1, sort s2) {
    if (s1.equals(s2)) return true;
    // A compound sort is a subsort only of itself.
    if (!s1.isSimple() || !s2.isSimple()) return false;
    int c = compareIds(s1.id, s2.id);
    return c == -1 || c == 0;
  }

  public boolean equals(Object o) {
    return o instanceof sort && ((sort) o).uid == uid;
  }

  public int hashCode() { return uid; }

  public int compareTo(sort s) {
    // Orders by uid, which is the order in which each text was first seen.
    return uid < s.uid ? -1 : uid == s.uid ? 0 : 1;
  }

  public prettyprinter print(prettyprinter pp) {
    pp.fill();
    if (isSimple())
      pp.put(id);
    else
      pp.put(constructor.id()).fill(1).put("[").list(subsorts, ",").put("]").end();
    return pp.end();
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  public SValue toSValue() {
    // Printed by uid, so Bool is s0.
    return SExp.makeSValue("s" + uid);
  }
}
