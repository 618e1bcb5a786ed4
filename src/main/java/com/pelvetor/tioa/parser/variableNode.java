/*
 * Represents one parsed occurrence of a variable: an identifier token plus an optional sort.
 * setDeclaration links an occurrence to its declaring occurrence and takes the abstract variable
 * from it. makeAbstract only returns that stored variable and creates nothing. Equality and
 * hashing use the identifier and the sort. The kind can be set only once.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.checker.Declarable;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.Factorable;
import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.prettyprinter;

public class variableNode extends FactorNode
			  implements Prettyprintable,
				     Comparable<variableNode>,
				     Declarable<String>,
				     Abstractifiable<variable>,
				     Factorable
{
  private ltoken	id;

  public ltoken id() { return id; }

  private sortNode 	sort;

  public sortNode sort() { return sort; }

  /*
  ** The kind of this variable; negative until set, and settable only once.
  */
  private int kind = -1;

  public int kind() { return kind; }

  public void setKind (int k)
  {
    if ( kind >= 0 )
      throw new InternalError ("variableNode.setKind");
    else
      kind = k;
  }

  /*
  ** The occurrence of the variable in its declaration.
  */
  private variableNode declaration;

  public variableNode declaration() { return declaration; }

  /**
   * True only after setDeclaration was called with a null dec, which makes the node its own
   * declaration.
   */
  public boolean isDeclaration() { return this == declaration ? true : false; }

  private variable theVariable;

  /**
   * Returns null until setDeclaration has run, unless the node was built from an abstract
   * variable.
   */
  public variable makeAbstract() { return theVariable; }

  public variableNode() { }

  public variableNode ( ltoken t )
  {
    id = t;
    locs(id);
  }

  /**
   * sn must be non-null, since restricted() is called on it; the scope comes from the token, so t
   * must already carry one.
   */
  public variableNode ( ltoken t, sortNode sn )
  {
    set(t, sn);

    locs(t, sn);

    setScope(t.scope());

    if ( sn.restricted() )
      throw new InternalError( "variableNode.variableNode" );
  }

  public variableNode ( String s, sortNode sn, Scope sc )
  {
    this( new ltoken(s, sc), sn );

    setScope(sc);

    if ( sn.restricted() )
      throw new InternalError( "variableNode.variableNode" );
  }

  public variableNode(variable v, Scope sc) {
    this(new ltoken(v.id(), sc), new sortNode(v.sort(), sc));

    theVariable = v;
  }

  /**
   * Shares the id token and sort node of v rather than copying them, and takes its scope from the
   * shared token.
   */
  public variableNode(variableNode v) {
    this(v.id, v.sort);
  }

  public void set ( ltoken t )
  {
    id = t;
    locs(id);
  }

  public void set ( ltoken t, sortNode sn )
  {
    id = t;
    sort = sn;
    locs(t, sn);
  }

  public void copy ( variableNode vn )
  {
    locs(vn);

    id = vn.id;
    sort = vn.sort;
  }

  @Override
  public void setScope ( Scope s )
  {
    super.setScope(s);

    id.setScope(s);

    if ( sort != null )
      sort.setScope(s);
  }

  public static variableNode extract(ListNode<ltoken> list, int n)
  {
    // n must be a valid index into the list, otherwise InternalError is thrown.
    if ( ! (n >= 0 && list.size() > n) )
      throw new InternalError ("variableNode.extract");

    /*
     * The list's info holds the sort shared by the elements of the factor.
     */
    return new variableNode(list.elementAt(n), (sortNode)list.info());
  }

  /**
   * Uses the same two fields as equals(variableNode); a missing sort adds 0, matching two sortless
   * nodes being equal when their ids are.
   */
  public @Override int hashCode() { return 17*id.hashCode() ^ (sort == null ? 0 : sort.hashCode()); }

  /**
   * A node with no sort counts as ambiguous.
   */
  public boolean isAmbiguous() { return sort == null ? true : false; }

  public boolean canDeclare (String s) { return s.equals(id.toString()); }

  @Override
  public boolean equals (Object obj)
  {
    return
      obj instanceof variableNode ? equals((variableNode)obj) :
      obj instanceof variable ? equals((variable)obj) :
      false;
  }

  public boolean equals (variableNode vn)
  {
    return
      vn != null &&
      id.equals(vn.id) &&
      (sort == null ? vn.sort == null : sort.equals(vn.sort))
	? true
	: false;
  }

  /**
   * A node with no sort never equals an abstract variable, even when the ids match.
   */
  public boolean equals (variable v)
  {
    return
      v != null &&
      id.equals(v.id()) &&
      sort != null &&
      sort.equals(v.sort())
	? true
	: false;
  }

  public void setDeclaration ( variableNode dec, variable v )
  {
    // Requires that no declaration was set before and that the sort exists and has an abstract
    // form; otherwise it prints which of these failed and throws.
    if ( declaration != null || sort == null || sort.makeAbstract() == null)
    {
      System.out.println("Setting declaration for " + this);
      if ( declaration != null )
	System.out.println("Non-null declaration");
      if ( sort == null )
	System.out.println("Null sort");
      else if ( sort.makeAbstract() == null )
	System.out.println("Null abstract sort");
      throw new InternalError("variableNode.setDeclaration");
    }

    // A null dec makes this node its own declaration and its variable is v; otherwise it points at
    // dec and shares dec's variable, unless one was already supplied by the constructor.
    declaration = dec == null ? this : dec;

    if ( theVariable != null ) return;

    theVariable = dec == null ? v : dec.theVariable;
  }

  public prettyprinter print (prettyprinter pp)
  {
    // Prints "x" alone when there is no sort, or "x: S" inside a fill group when there is one.
    return
      sort == null ?
      pp.print(id) :
      pp.fill().print(id).put(":").blank().print(sort).end();
  }

  /*
  ** Only declarations are comparable; ties are broken by scope.
  */
  public int compareTo (variableNode v)
  {
    // Both sides must be declarations; they are ordered by their abstract variables, and ties are
    // broken by comparing scopes.
    if ( !this.isDeclaration() || !v.isDeclaration() )
      throw new InternalError("variableNode.compareTo");

    int result = theVariable.compareTo(v.theVariable);

    return result == 0 ? scope().compareTo(v.scope()) : result;
  }
}
