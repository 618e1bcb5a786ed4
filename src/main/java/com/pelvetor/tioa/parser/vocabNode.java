/*
 * Holds a parsed vocabulary: its name, formals, an optional defining sort, imports, sort
 * declarations and operators. The parser builds it by chaining all, set, imp, srt and ops, each of
 * which copies later sections from the inner node v, so the outermost node ends up holding every
 * section. setScope puts every part in one new subscope of the root scope. makeAbstract builds the
 * abstract vocabulary once and caches it.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.sortConstructor;
import com.pelvetor.tioa.notions.sortEnum;
import com.pelvetor.tioa.notions.sortTuple;
import com.pelvetor.tioa.notions.sortUnion;
import com.pelvetor.tioa.notions.vocabRef;
import com.pelvetor.tioa.notions.vocabulary;
import com.pelvetor.tioa.util.factoring;

public class vocabNode extends Node
{
  /*
  ** The name of the vocabulary.
  */
  private ltoken	vocabId;

  public ltoken name() { return vocabId; }

  private formalNode[]	formals = new formalNode[0];

  public int nFormals() { return formals.length; }

  public formalNode formal(int n) { return formals[n]; }

  /*
  ** A <code>null</code> value represents an unspecified sort.
  */
  private sortNode	defines;

  public sortNode defines() { return defines; }

  private vocabRefNode[] imports =
    new vocabRefNode[0];

  public int nImports() { return imports.length; }

  public vocabRefNode imports(int n) { return imports[n]; }

  private sortDclNode[]	sorts = new sortDclNode[0];

  public int nSorts() { return sorts.length; }

  public sortDclNode sort (int n) { return sorts[n]; }

  private operatorNode[] operators = new operatorNode[0];

  public int nOperators() { return operators.length; }

  public operatorNode operator(int n) { return operators[n]; }

  private vocabulary theVocab;

  public vocabulary makeAbstract()
  {
    if ( theVocab == null )
    {
      // Map the template to abstracts.
      String templateName = null;
      sort[] templateSorts = null;

      // Only a defining sort yields a template: its constructor name and the abstract form of each
      // subsort.
      if (defines != null) {
        templateName = defines.constructor().id().toString();

        templateSorts = new sort[defines.nSubsorts()];
        for (int i = 0; i < defines.nSubsorts(); i++) {
          templateSorts[i] = defines.subsort(i).makeAbstract();
        }
      }

      sort[] sortDcls = new sort[sorts.length];

      for (int i = 0; i < sorts.length; i++)
      {
	  if ( sorts[i].theShorthand() == null )
	    sortDcls[i] = sorts[i].theSortNode().makeAbstract();
	  else
	    {
	      Unit u = sorts[i].theShorthand().makeAbstract();

	      // Shorthand kinds 0, 1 and 2 are cast to an enumeration, tuple and union sort
	      // respectively; any other kind throws.
	      switch (sorts[i].theShorthand().kind())
	      {
		case 0:
		  sortDcls[i] = (sortEnum)u;
		  break;
		case 1:
		  sortDcls[i] = (sortTuple)u;
		  break;
		case 2:
		  sortDcls[i] = (sortUnion)u;
		  break;
		default:
		  throw new InternalError ( "vocabNode.makeAbstract" );
	      }
	    }
      }

      theVocab =
	new vocabulary(vocabId.toString(),
		       Abstractify.map(formals, new formal[formals.length]),
		       templateName,
		       templateSorts,
		       Abstractify.map(imports, new vocabRef[imports.length]),
		       sortDcls,
		       Abstractify.map(operators, new operator[operators.length]),
		       new factoring(operators));

      sortConstructor con = theVocab.theConstructor();

      // On the first abstraction only, defines is replaced with a copy that uses the constructor
      // the abstract vocabulary reports.
      if ( con != null ) defines = defines.changeConstructor(new sortConstructorNode(con, defines.scope()));
    }

    return theVocab;
  }

  public vocabNode() {}

  public vocabNode (ltoken name) { vocabId = name; }

  /**
   * v must be non-null because its sections are read directly; a null formal list gives an empty
   * formals array.
   */
  public vocabNode  all ( ltoken k, ltoken i, formalListNode f, vocabNode v )
  {
    locs(k, i);
    loc2(f);
    loc2(v);

    vocabId = i;
    formals = f == null ? new formalNode[0] : f.toArray( new  formalNode[f.size()] );
    defines = v.defines;
    imports = v.imports;
    sorts = v.sorts;
    operators = v.operators;

    return this;
  }

  public vocabNode set ( sortNode s, vocabNode v )
  {
    // With no sort given, defines keeps its earlier value and the span covers v alone.
    if ( s != null )
    {
      locs(s, v);
      defines = s;
    }
    else
      locs(v);

    imports = v.imports;
    sorts = v.sorts;
    operators = v.operators;

    return this;
  }

  public vocabNode imp ( vocabNode i, vocabNode v )
  {
    locs(i, v);

    // A null i leaves imports as they were, while v must be non-null.
    if ( i != null )
      imports = i.imports;

    sorts = v.sorts;
    operators = v.operators;

    return this;
  }

  public vocabNode imp ( ltoken t, ListNode<vocabRefNode> v )
  {
    locs(t, v);

    imports = v.toArray( new vocabRefNode[v.size()] );

    return this;
  }

  /*
  ** Either argument may be {@code null}.
  */
  public vocabNode srt ( ListNode<sortDclNode> s, vocabNode v )
  {
    locs(s, v);

    // Each null argument leaves its section unchanged, so defineSortTuple can pass null for v and
    // keep the empty operator array.
    if ( s != null )
      sorts = s.toArray(new sortDclNode[s.size()]);
    if ( v != null )
      operators = v.operators;

    return this;
  }

  public vocabNode ops ( ListNode<operatorNode> o )
  {
    locs(o);

    operators = o.toArray(new operatorNode[o.size()]);

    return this;
  }

  public void setScope()
  {
    // Each call creates a fresh subscope, so calling setScope twice rescopes every part into a new
    // scope.
    Scope s = Scope.root().makeSubscope( "vocab " + vocabId );

    super.setScope(s);

    vocabId.setScope(s);

    if ( defines != null ) defines.setScope(s);

    int n;
    for (n = 0; n < formals.length; n++)
    {
      formals[n].setScope(s);
    }

    for (n = 0; n < imports.length; n++)
    {
      imports[n].setScope(s);
    }

    for (n = 0; n < sorts.length; n++)
    {
      sorts[n].setScope(s);
    }

    for (n = 0; n < operators.length; n++)
    {
      operators[n].setScope(s);
    }
  }

  /**
   * Adds a tuple sort to the set of defined sorts.
   */
  public static void defineSortTuple(sortTuple st) {
    // Wraps the tuple sort in a sort declaration with a shorthand and puts it into an otherwise
    // empty vocabulary node. Tagging a new unitNode with it then registers it with specs.
    vocabNode vNode = new vocabNode();
    ListNode<sortDclNode> dNode = new ListNode<sortDclNode>();
    dNode.add(new sortDclNode(new sortNode(st.sort(), null),
                              new shorthandNode(st)));
    vNode.srt(dNode, null);
    unitNode uNode = new unitNode();
    // Calling tag has the side effect of adding uNode to the set of specs.
    uNode.tag(vNode);
  }
}
