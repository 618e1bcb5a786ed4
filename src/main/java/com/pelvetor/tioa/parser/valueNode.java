/*
 * Holds a parsed value that is either a plain term or a choose, with isTerm telling which. The set
 * overloads pick the branch, term() and choose() throw if asked for the other branch, and
 * makeAbstract converts the held node once and caches the result.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.value;
import com.pelvetor.tioa.automaton.yieldprogram;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;

public final class valueNode extends Node
{
  /*
  ** Either a <code>termNode</code> or a <code>chooseNode</code>.
  */
  private Node	what;

  public boolean isTerm() { return isTerm; }

  /*
  ** True if <code>what</code> is a term, false if it is a choose.
  */
  private boolean	isTerm;

  @Override
  public void setScope ( Scope s )
  {
    super.setScope(s);
    what.setScope(s);
  }

  private value theValue;

  public value makeAbstract()
  {
    if ( theValue != null ) return theValue;

    if ( isTerm )
    {
      theValue = new value( ((termNode)what).makeAbstract() );
    }
    else
    {
      chooseNode	cn = (chooseNode)what;

      variable v = cn.var() == null ? null : cn.var().makeAbstract();
      term	w = cn.where() == null ? null : cn.where().makeAbstract();
      yieldprogram p = cn.ndr() == null ? null : cn.ndr().makeAbstract();

      // The value constructor depends on which parts are present. With no variable, the
      // where-clause and ndr are ignored and an empty value is built. A choose with a variable and
      // a where-clause but no ndr gives value(v, w).
      theValue =
	v == null ?
	  new value() :
	  w == null ?
	    p == null ? new value(v) : new value(v, p) :
	    p == null ? new value(v, w) : new value(v, w, p);
    }

    return theValue;
  }

  public void set (termNode n)
  {
    what = n;
    isTerm = true;
    locs(n);
  }

  public void set (chooseNode n)
  {
    what = n;
    isTerm = false;
    locs(n);
  }

  public termNode term()
  {
    if ( ! isTerm ) throw new InternalError ("valueNode.term");
    return (termNode)what;
  }

  public chooseNode choose()
  {
    if ( isTerm ) throw new InternalError ("valueNode.choose");
    return (chooseNode)what;
  }
}
