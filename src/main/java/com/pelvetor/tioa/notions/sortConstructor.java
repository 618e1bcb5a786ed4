/*
 * Gives each pair of constructor id and arity a shared integer uid, so equality, hashing and
 * ordering compare uids only. The static table and counter are shared by every instance, and uids
 * follow the order of first creation. The S-expression form is "c" followed by the uid.
 */
package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Hashtable;

/**
 * The part of a compound sort that is applied to subsorts, e.g. Set in Set[Int]. Constructors with
 * the same id and arity share a uid.
 */
public class sortConstructor extends Unit implements Comparable<sortConstructor>, SPrintable {
  private String id;
  private int arity;
  private int uid;

  public String id() { return id; }
  public int arity() { return arity; }

  private static int nextUid = 0;
  private static Hashtable<String, Integer> allConstructors = new Hashtable<String, Integer>();

  public sortConstructor(String id, int arity) {
    this.id = id;
    this.arity = arity;
    // The key joins id and arity, so Set with arity 1 gives "Set/1", and Set with arity 2 is a
    // different constructor with its own uid.
    String key = id + "/" + arity;
    Integer n = allConstructors.get(key);
    if (n == null) {
      n = nextUid++;
      allConstructors.put(key, n);
    }
    uid = n;
  }

  public boolean equals(Object o) {
    return o instanceof sortConstructor && ((sortConstructor) o).uid == uid;
  }

  public int hashCode() { return uid; }

  public int compareTo(sortConstructor c) {
    return uid < c.uid ? -1 : uid == c.uid ? 0 : 1;
  }

  public prettyprinter print(prettyprinter pp) {
    return pp.put(id);
  }

  public iprinter print(iprinter ip) {
    return toSValue().print(ip);
  }

  public SValue toSValue() {
    return SExp.makeSValue("c" + uid);
  }
}
