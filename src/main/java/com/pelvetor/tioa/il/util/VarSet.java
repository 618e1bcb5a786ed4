package com.pelvetor.tioa.il.util;

import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.util.CollectionsUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * A collection of <code>Variable</code> instances, keyed by variable id.
 */

public class VarSet {

  protected Hashtable<String, Variable> table = new Hashtable<>();
  
  public void add(Variable var) {
          // Entries are keyed by id, so adding a variable whose id is already present replaces the
          // earlier one. Hashtable rejects a null id with NullPointerException.
          this.table.put(var.getId(), var);
  }

  public void remove(Variable var) {
          this.table.remove(var.getId());
  }

  /**
   * Membership is decided by variable id.
   *
   * @param var a <code>Variable</code> value
   * @return a <code>boolean</code> value
   */
  public boolean contains(Variable var) {
          return this.table.containsKey(var.getId());
  }

  public Enumeration enumMembers() {
          // Hashtable enumeration order is unspecified.
          return this.table.elements();
  }


  @Override
  public String toString() {
          StringBuffer buf = new StringBuffer();
          Iterator iter = CollectionsUtils.enumToIter(this.enumMembers());
          while (iter.hasNext()) {
                    // Members are joined with no separator.
                    buf.append(iter.next().toString());
          }
          return buf.toString();
  }
}
