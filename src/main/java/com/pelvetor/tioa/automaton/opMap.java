/*
 * The constructor passes the size to resorting. freeze() is called once, on the shared instance
 * only.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;

/** opMap is a resorting that maps every variable to itself;
    adding variables or sorts to it is not supported.
 */
public class opMap extends resorting
{
  /**
   * Created on first request, frozen, and then returned to every later caller. This lazy setup is
   * not synchronized.
   */
  private static opMap identityOpMap;
  public static opMap identityOpMap()
  {
    if (identityOpMap == null) {
	identityOpMap = new opMap();
	identityOpMap.freeze();
    }
    return identityOpMap;
  }

  public opMap() { this(1); }

  public opMap(int size) { super(size); }

  public variable map(variable v) { return v; }
  public variable add(variable v)  {
      throw new InternalError("opMap.add(variable)");
  }
  public boolean add(sort from, sort to)  {
      throw new InternalError("opMap.add(sort,sort)");
  }
  public value map(value v)
  {
    // A term value is mapped as a term. Otherwise the chosen variable is kept as it is, since
    // map(variable) returns it unchanged.
    if (v.isTerm()) return new value(map(v.term()));
    else {
	variable cv = v.chooseVar();
	// A value with no chosen variable maps to a new empty value.
	if (cv == null) return new value();
	else {
	  term where = (v.where() == null) ? null : map(v.where());
	  yieldprogram ndr = (v.ndr() == null) ? null : map(v.ndr());
	  // The constructor is picked by which of where and ndr are present. With only ndr it is
	  // value(cv, ndr), with only where it is value(cv, where), and with both it is value(cv,
	  // where, ndr).
	  if (where == null && ndr == null) {
	    return new value(cv);
	  }
	  else if (where == null) {
	    return new value(cv, ndr);
	  }
	  else if (ndr == null) {
	    return new value(cv, where);
	  }
	  else {
	    return new value(cv, where, ndr);
	  }
	}
    }
  }
  public loop map(loop l)
  {
    // The loop variable is kept. The term and body go through the inherited map overloads, and the
    // new loop's constructor repeats the distinct-name check.
    return new loop(l.var(),map(l.term()),map(l.program()));
  }
}
