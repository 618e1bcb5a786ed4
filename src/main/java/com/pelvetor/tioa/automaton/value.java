package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.HashSet;

/**
 *
 * A value object is either of two cases:
 * 1. a term, or else,
 * 2. a choice.
 *
 * The second case is printed as:
 * <pre>
 *   choose v where t [det do statements od]
 * </pre>
 */
public class value extends Unit
{
  /**
   * predicate: asserts whether this is a term
   */
  private boolean
  isTerm;

  /**
   * if isTerm, then term is the value
   */
  private term
  term;

  /**
   * if isTerm is false, then chooseVar is the chosen variable
   */
  private variable
  chooseVar;

  /**
   * if isTerm is false, then where constrains the choice
   */
  private term
  where;

  /**
   * if isTerm is false, then ndr represents the
   * program whose outcome chooseVar assumes
   */
  private yieldprogram
  ndr;



  /*---------------------------------------------------------------------------*/
  /* public value openers                                                      */
  /*---------------------------------------------------------------------------*/

  /**
   * predicate: asserts whether this is a term
   */
  public boolean
  isTerm()
  {
    // isTerm alone selects the case; the other fields are meaningful only for the case it names.
    return isTerm;
  }

  /**
   * predicate asserts whether there is nothing to print
   */
  public boolean
  hasNothingToPrint()
  {
    // True only for a choice without a chosen variable. A term value always has something to
    // print.
    if (!isTerm() && chooseVar() == null)
      return true;
    else
      return false;
  }

  /**
   * yields the sort of this value
   */
  public sort
  sort()
  {
    // A choice without a chosen variable has no sort, so null is returned for it.
    return isTerm ? term.sort() : (chooseVar == null ? null : chooseVar.sort());
  }

  /**
   * yields a valid term in case isTerm is true
   */
  public term
  term()
  {
    // The accessors are case-checked: term() on a choice, or a choice accessor on a term, is an
    // internal error.
    if (!isTerm)
      throw new InternalError("value.term");
    return term;
  }

  /**
   * yields the chosen variable in case isTerm is false
   */
  public variable
  chooseVar()
  {
    if (isTerm)
      throw new InternalError("value.chooseVar");
    else
      return chooseVar;
  }

  /**
   * yields the where clause of the choice in case isTerm is false
   */
  public term
  where()
  {
    if (isTerm)
      throw new InternalError("value.where");
    else
      return where;
  }

  /**
   * yields the program of the choice in case isTerm is false
   */
  public yieldprogram
  ndr()
  {
    if (isTerm)
      throw new InternalError("value.ndr");
    else
      return ndr;
  }


  /*---------------------------------------------------------------------------*/
  /* public value constructors                                                 */
  /*---------------------------------------------------------------------------*/

  public
  value(term t)
  {
    isTerm    = true;
    term      = t;
  }
  /**
   * Leaves isTerm false and chooseVar null: a bare choice that has no sort, no free variables, and
   * prints only "choose".
   */
  public
  value()
  {}


  /**
   * yields a choice construct
   * 'choose v'
   *
   * @param v
   *   variable to bind upon a successful choice
   */
  public
  value(variable v)
  {
    // No constraint and no program: where and ndr stay null.
    isTerm          = false;
    this.chooseVar  = v;
  }

  /**
   * yields a choice construct with a program
   *
   * @param v
   *   variable to bind upon a successful choice
   * @param p
   *   program to calculate from
   */
  public
  value(variable v, yieldprogram p)
  {
    isTerm            = false;
    this.chooseVar    = v;
    this.ndr  = p;
  }

  /**
   * yields a choice construct
   * 'choose v where t'
   *
   * @param v
   *   variable to bind upon a successful choice
   * @param t
   *   boolean term that constrains the choice
   */
  public
  value(variable v, term t)
  {
    // The constraint must be boolean. A null t fails on t.sort() before v is checked, and only
    // this constructor rejects a null chosen variable.
    if (!t.sort().equals(sort.boolSort))
      throw new InternalError("value constructor");

    isTerm        = false;
    if (v == null)
      throw new InternalError("value constructor: null choose var");
    this.chooseVar= v;
    this.where    = t;
  }

  /**
   * yields a choice construct with a where clause and a program
   *
   * @param v
   *   variable to bind upon a successful choice
   * @param t
   *   boolean term that constrains the choice
   * @param p
   *   program to calculate from
   */
  public
  value(variable v, term t, yieldprogram p)
  {
    // Same boolean check as above, but here v is not checked for null.
    if (!t.sort().equals(sort.boolSort))
      throw new InternalError("value constructor");

    isTerm            = false;
    this.chooseVar    = v;
    this.where        = t;
    this.ndr  = p;
  }


  /*---------------------------------------------------------------------------*/
  /* public value operations                                                   */
  /*---------------------------------------------------------------------------*/

  /**
   * yields the free variables of the value; for a choice, the chosen
   * variable is removed from the set
   */
  public HashSet<variable>
  freeVars()
  {
    if( isTerm )
      return term.freeVars();

    HashSet<variable> freeVars = new HashSet<variable>();
    if( chooseVar!=null )
    {
      if( where!=null )
        freeVars = where.freeVars();
      if( ndr!=null )
        freeVars.addAll(ndr.freeVars());
      // The chosen variable is bound by the choice, so its interned form is removed. A bare choice
      // yields an empty set.
      freeVars.remove(chooseVar.intern());
    }
    return freeVars;
  }


  /*---------------------------------------------------------------------------*/
  /* public value operations                                                   */
  /*---------------------------------------------------------------------------*/

  /**
   * asserts whether a given term occurs in the value
   */
  public boolean
  occurs(term t)
  {
    if( isTerm )
      return term.isSubterm(t);
    else
    {
      if( chooseVar!=null )
      {
        // The where clause is searched first. Only when t is absent there does the answer depend
        // on the program.
        if( where!=null )
          if( where.isSubterm(t) )
            return true;
        if( ndr!=null )
          return ndr.occurs(t);
      }
    }
    return false;
  }



  /*---------------------------------------------------------------------------*/
  /* public value printing methods                                             */
  /*---------------------------------------------------------------------------*/

  @Override
  public prettyprinter
  print(prettyprinter pp)
  {
    if (
      isTerm())
      return ((term) term).print(pp);
    else {
      if (chooseVar() == null)
        return pp.put("choose");

      pp.fill().put("choose").blank().print(chooseVar());
      if (where != null)
        pp.fill().blank().put("where").blank().print(where).end();

      if (ndr == null)
        return pp.end();

      // The det line is filled to "det".length() + 1, that is 4.
      pp.eol().fill("det".length() + 1).put("det").blank();
      pp.put("do").blank().eol();
      pp.blist(ndr.statements, ";").end().eol().put("od");

      return pp.end();
    }
  }

  @Override
  public iprinter
  print(iprinter
    ip)
  {
    return toSValue().print(ip);
  }

  @Override
  public SValue
  toSValue()
  {
    if (
      isTerm()) {
      return ((term) term).toSValue();
    }
    else {
      // A choice becomes (choose (v where) program), with where and program left out when null. A
      // bare choice gives (choose ()).
      SList list = SExp.makeSList(SExp.makeSValue("choose"));

      SList list1 = new SList();
      if (chooseVar() != null) {
        list1.add(chooseVar.toSValue());
        if (where != null)
          list1.add(where.toSValue());
      }
      list.add(list1);
      if (ndr != null)
        list.add(ndr.toSValue());

      return list;
    }
  }
}
