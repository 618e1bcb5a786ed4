package com.pelvetor.tioa.notions;

import java.util.Hashtable;

/**
 * A renaming of sorts and operators. Sorts not added map to themselves, except that a compound
 * sort maps to the constructor applied to its mapped subsorts; an operator maps to its added image
 * or, failing that, to the same symbol with its signature mapped. Once frozen, nothing can be
 * added.
 */
public class renaming {
  protected Hashtable<sort, sort> sorts;
  protected Hashtable<operator, operator> ops;
  private boolean frozen = false;

  /**
   * The shared identity is frozen by the static block below, so add on it always throws. With no
   * entries, every map call returns its argument object unchanged.
   */
  private static renaming theIdentity = new renaming(0);
  static { theIdentity.freeze(); }
  public static renaming theIdentity() { return theIdentity; }

  public renaming(int size) {
    sorts = new Hashtable<sort, sort>(size + 1);
    ops = new Hashtable<operator, operator>(size + 1);
  }

  public void freeze() { frozen = true; }

  public boolean add(sort from, sort to) {
    if (frozen) throw new InternalError("renaming.add: frozen");
    sort old = sorts.get(from);
    // A sort keeps its first image, and the result tells whether the new image agrees. For
    // example, adding A->B and then A->C leaves A->B and returns false.
    if (old != null) return old.equals(to);
    sorts.put(from, to);
    return true;
  }

  public operator add(operator from, opSym to) {
    if (frozen) throw new InternalError("renaming.add: frozen");
    // The signature is mapped through the sort images added so far, so add sorts before the
    // operators that use them. Adding the same operator again replaces its image.
    operator image = new operator(to, map(from.sig()));
    ops.put(from, image);
    return image;
  }

  public sort map(sort s) {
    sort image = sorts.get(s);
    // An added image wins even for a compound sort, and its subsorts are then not mapped.
    if (image != null || s.isSimple()) return image == null ? s : image;
    boolean changed = false;
    sort[] sub = new sort[s.nSubsorts()];
    for (int i = 0; i < sub.length; i++) {
      sub[i] = map(s.subsort(i));
      // Identity test: map returns the same object when nothing changed, so an unchanged compound
      // sort is returned as is rather than rebuilt.
      changed |= sub[i] != s.subsort(i);
    }
    return changed ? new sort(s.constructor(), sub) : s;
  }

  public signature map(signature sig) {
    boolean changed = false;
    sort[] dom = new sort[sig.arity()];
    for (int i = 0; i < dom.length; i++) {
      dom[i] = map(sig.domain(i));
      changed |= dom[i] != sig.domain(i);
    }
    sort range = map(sig.range());
    return changed || range != sig.range() ? new signature(range, dom) : sig;
  }

  public operator map(operator op) {
    operator image = ops.get(op);
    if (image != null) return image;
    signature sig = map(op.sig());
    return sig == op.sig() ? op : new operator(op.id(), sig);
  }
}
