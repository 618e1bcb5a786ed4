/*
 * Checks a shorthand sort definition (an enumeration, tuple or union) attached to a sort. It
 * declares, in the shared symbol table, the operators the shorthand implies. When every check
 * passes, it attaches the resulting abstract sort to the shorthand node. The static now entry
 * point skips nodes already checked and dispatches on the shorthand kind to one of three check
 * methods. The union check builds a tag enumeration from its field names and checks it through now
 * again, with duplicate checking off.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.opSym;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.sortEnum;
import com.pelvetor.tioa.notions.sortTuple;
import com.pelvetor.tioa.notions.sortUnion;
import com.pelvetor.tioa.parser.Abstractify;
import com.pelvetor.tioa.parser.Node;
import com.pelvetor.tioa.parser.fieldNode;
import com.pelvetor.tioa.parser.ltoken;
import com.pelvetor.tioa.parser.nameNode;
import com.pelvetor.tioa.parser.operatorNode;
import com.pelvetor.tioa.parser.shorthandNode;
import com.pelvetor.tioa.parser.signatureNode;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.util.error;

public class checkShorthand extends Check {
  private sortNode sort;
  private shorthandNode sh;
  /**
   * Generated operators are declared here as they are built, before the overall result of the
   * check is known.
   */
  private symTable syms = symTable.get();

  private checkShorthand (sortNode sn, shorthandNode sh) {
    this.sort = sn;
    this.sh   = sh;
  }

  public static boolean now (sortNode sn, shorthandNode sh, boolean checkDups) {
    // A node already marked OK or bad returns its earlier verdict, so the same shorthand is not
    // checked or reported a second time.
    if (sh.status() != Node.status.UNCHECKED) {
      if (sh.status() == Node.status.OK) {
	// No need to recheck or print the error message again.
	return true;
      } else {
	return false;
      }
    }
    checkShorthand c = new checkShorthand(sn, sh);
    // Kind 0 is an enumeration, 1 a tuple and 2 a union; any other value is an internal error
    // rather than a user error.
    switch ( sh.kind() ) {
    case 0: return c.checkEnumeration(checkDups);
    case 1: return c.checkTuple();
    case 2: return c.checkUnion();
    }
    throw new InternalError("checkShorthand.now");
  }

  /**
   * The default form checks enumeration elements for duplicate names.
   */
  public static boolean now (sortNode sn, shorthandNode sh) {
    return now(sn, sh, true);
  }

  private boolean checkEnumeration (boolean checkDups) {
    boolean ok = true;
    operatorNode[] theElems = new operatorNode[sh.nElems()];
    signatureNode sig = new signatureNode(this.sort);
    // The loop stops at the first duplicate, so later elements are neither declared nor reported;
    // for elements A, B, A it declares A and B, then reports the second A.
    for (int i=0; i<this.sh.nElems() && ok; i++) {
      ltoken t = this.sh.elem(i);
      // Each element becomes a constant operator whose signature carries only the enumerated sort.
      theElems[i] = new operatorNode(new nameNode(0, t), sig);
      // Duplicates are compared by name only, and isDuplicate clears the duplicate slot to null.
      ok &= (!checkDups || !isDuplicate(theElems, i, false));
      if (ok) {
	syms.declare(theElems[i]);
      } else {
	error.msg(t, "duplicate element " + t + " in enumeration");
      }
    }
    
    // The successor function from the sort to itself is declared even when an element was a
    // duplicate.
    nameNode n = nameNode.makeFunction("succ", 1, this.sh.scope());
    operatorNode succ = new operatorNode(n, new signatureNode(sort, sort));
    syms.declare(succ);

    if (ok) {
      operator[] Aops = new operator[theElems.length];
      sortEnum result = new sortEnum(sort.makeAbstract(),
				     Abstractify.map(theElems, Aops),
				     succ.makeAbstract());
      sh.abstractify(result);
    }
    return ok;
  }

  private boolean checkTuple () {
    boolean ok = true;
    int n = this.sh.nElems();
    operatorNode[] gets = new operatorNode[n];
    operatorNode[] sets = new operatorNode[n];
    String[] fieldNames  = new String[n];
    sortNode[] fieldSorts = new sortNode[n];

    // Unlike the enumeration loop, this loop visits every field, so all errors in the tuple are
    // reported.
    for (int i=0; i<this.sh.nElems(); i++) {
      fieldNode fn = this.sh.field(i);
      fieldSorts[i] = fn.sort();
      ok &= checkSort.declare(fn.sort()); 
      // A field of the tuple's own sort is rejected; a field sort already marked bad is skipped to
      // avoid a second message.
      if ((fn.sort().status() != Node.status.BAD) && this.sort.equals(fn.sort())) {
	error.msg(fn.sort(), "field type " + fn.sort() +
		  " must differ from tuple type " + this.sort);
	fn.sort().setBadStatus();
	ok = false;
      }
      ltoken id    = fn.id();
      fieldNames[i]  = id.toString();
      gets[i] = new operatorNode(new nameNode(9, id),
				 new signatureNode(this.sort, fn.sort()));
      // Each field f yields a getter from the tuple to the field sort and a setter set_f, which
      // takes the tuple and a field value and returns a tuple.
      sets[i] = 
	new operatorNode(nameNode.makeFunction("set_" + id, 2, this.sh.scope()),
			 new signatureNode(this.sort, fn.sort(), this.sort));
      syms.declare(gets[i]);
      syms.declare(sets[i]);

      // Getters are compared as whole operator nodes, not by name alone; the check runs after
      // declaration, so a duplicate is still declared.
      if (isDuplicate(gets, i, true)) {
	error.msg(id, "duplicate field " + id + " in tuple");
	ok = false;
      }
    }

    // The bracket constructor takes one argument per field, in field order; for fields a:Int and
    // b:Bool its domain is Int, Bool and its range is the tuple sort.
    nameNode bracketName =
      new nameNode(opSym.bracketOp(false, n, false), this.sh.scope());
    operatorNode makeOp =
      new operatorNode(bracketName, new signatureNode(fieldSorts, this.sort));
    syms.declare(makeOp);

    if (ok) {
      operator[] Agets = new operator[gets.length];
      operator[] Asets = new operator[sets.length];
      sortTuple result = 
	new sortTuple(this.sort.makeAbstract(),
		      fieldNames, Abstractify.map(gets, Agets),
		      Abstractify.map(sets, Asets), makeOp.makeAbstract());
      sh.abstractify(result);
    }
    return ok;
  }

  public boolean checkUnion () { 
    boolean ok = true;
    int n = sh.nElems();
    String[] fieldNames  = new String[n];
    operatorNode[] toS   = new operatorNode[n];
    operatorNode[] fromS = new operatorNode[n];
    // The tag sort's name is the union's name plus _tag, so a union U gets the tag sort U_tag.
    sortNode tagS = this.sort.changeId(this.sort.id() + "_tag");
    ok &= checkSort.declare(tagS);
    ltoken[] elements = new ltoken[n];

    for (int i=0; i < this.sh.nElems(); i++) {
      fieldNode fn = this.sh.field(i);
      ok &= checkSort.declare(fn.sort()); 
      if ((fn.sort().status() != Node.status.BAD) && this.sort.equals(fn.sort())) {
	error.msg(fn.sort(), "field type " + fn.sort() +
		  " must differ from union type " + this.sort);
	fn.sort().setBadStatus();
	ok = false;
      }
      ltoken id = fn.id();
      elements[i] = id;      
      fieldNames[i] = id.toString();
      // For each field, one operator extracts the field value from the union, and another, named
      // after the field, injects a field value into the union.
      fromS[i] = new operatorNode(new nameNode(9, id), 
				  new signatureNode(this.sort, fn.sort()));
      toS[i]   =
       new operatorNode(nameNode.makeFunction(id.toString(), 1, id.scope()),
			 new signatureNode(fn.sort(), this.sort));
      syms.declare(fromS[i]);
      syms.declare(toS[i]);

      // Unlike tuple fields, union fields are compared by name only.
      if (isDuplicate(fromS, i, false)) {
	error.msg(id, "duplicate field " + id + " in union");
	ok = false;
      }
    }
    
    // Field errors stop the check before the tag enumeration is built, so its elements are already
    // distinct; that is why duplicate checking is turned off below.
    if (!ok) {
      return ok;
    }

    shorthandNode e = new shorthandNode(elements);
    ok &= checkShorthand.now(tagS, e, false);

    // The tag function maps union values to the tag sort and is declared even if the tag
    // enumeration failed to check.
    nameNode tag = nameNode.makeFunction("tag", 1, this.sh.scope());
    operatorNode tagOp = new operatorNode(tag, new signatureNode(this.sort, tagS));
    syms.declare(tagOp);

    if (!ok) {
      return ok;
    }

    operator[] Afrom = new operator[fromS.length];
    operator[] Ato = new operator[toS.length];
    sortUnion result = 
      new sortUnion(this.sort.makeAbstract(), fieldNames,
		    Abstractify.map(fromS, Afrom), Abstractify.map(toS, Ato),
		    (sortEnum) e.makeAbstract(), tagOp.makeAbstract());
    sh.abstractify(result);

    return ok;
  }

  // Checks v[n] against v[0..n-1]; a duplicate entry is cleared to null.
  private static boolean isDuplicate(operatorNode[] v, int n, boolean checkSort) {
    // Slots cleared by earlier duplicates are skipped.
    for (int i=0; i<n; i++) {
      if (v[i] != null) {
	if (checkSort? v[n].equals(v[i]) : v[n].id().equals(v[i].id())) {
	  v[n] = null;
	  return true;
	}
      }
    }
    return false;
  }

}
