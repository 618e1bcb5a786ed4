/*
 * Checks that sorts and signatures refer to declared sorts, recording a final status on each node
 * and reporting undeclared ones through the error utility. The method now recurses into subsorts
 * before looking the sort itself up in the shared symbol table. Both declare and sig rely on now
 * for subsorts and signature parts.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.parser.signatureNode;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.util.error;

public class checkSort {

  private sortNode theSortNode;
  private static symTable syms = symTable.get();

  public static sortNode now (sortNode sn) {
    boolean ok = true;
    sortNode[] subsorts = new sortNode[sn.nSubsorts()];
    // All subsorts are checked even after one fails, so each undeclared subsort is reported.
    for (int i=0; i<sn.nSubsorts(); i++) {
      subsorts[i] = now(sn.subsort(i));
      ok &= (subsorts[i] != null);
    }
    if (!ok) {
      sn.setFinalStatus(ok);
      return null;
    }
    // Once its subsorts check, a sort must itself be declared. If it is not, report it and
    // return null.
    sortNode result = syms.find(sn);
    sn.setFinalStatus(result != null);
    if (result == null) {
      error.msg(sn, "undeclared type " + sn);
    }
    return result;
  }

  public static boolean declare (sortNode sn) {
    // A sort without subsorts is declared unconditionally; a compound sort is declared only when
    // its subsorts check and its constructor is found.
    if (sn.nSubsorts() == 0) {
      syms.declare(sn);
      return sn.setFinalStatus(true);
    }
    boolean ok = true;
    for (int i=0; i<sn.nSubsorts(); i++) {
      ok &= (now(sn.subsort(i)) != null);
    }
    ok &= (syms.find(sn.constructor()) != null);
    if (ok) {
      syms.declare(sn);
    }
    return sn.setFinalStatus(ok);
  }

  public static boolean sig (signatureNode sig) {
    boolean ok = true;
    for (int i=0; i<sig.arity(); i++) {
      ok &= (now(sig.domain(i)) != null);
    }
    ok &= (now(sig.range()) != null);
    return sig.setFinalStatus(ok);
  }
}
