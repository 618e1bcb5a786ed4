/*
 * Wraps one top-level parsed unit, which is a vocabulary, a list of function declarations, an
 * automaton or an assertion, and records it with specs. Each tag overload stores the node and its
 * kind, asks specs for the source of every unit it names, sets scopes, and then calls specs.put.
 * For vocabularies and automata a false result from put is reported as a duplicate definition,
 * though the unit is still returned. The typed accessors check unitKind and throw InternalError on
 * a mismatch.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.util.error;

public class unitNode extends Node
{
  /**
   * Categories of TIOA specifications we recognize.
   */
  public enum kind
  {
    assertion, automaton, funcdecls, vocabulary;
  }

  private Node		unit;
  private kind		unitKind;

  /**
   * The unit ID / filename
   */
  private String	fileName;

  public kind unitKind() { return unitKind; }
  public String fileName() { return fileName; }

  public unitNode() { }

  public unitNode(String specName, Node.status status)
  {
    // For example, a specName of "queue" gives the file name "queue.tioa" and an automaton whose
    // definition holds only a token named queue, in a new subscope of the root scope.
    fileName = specName+".tioa";
    ltoken tok = new ltoken(specName,
	  Scope.root().makeSubscope("dummy automaton "+specName));
    unitKind = kind.automaton;
    unit = new automatonDefNode( tok );
    setStatus(status);
    unit.setStatus(status);
    setScope(tok.scope());

    specs.put(this);
  }

  /*
  ** Makes this unit a vocabulary.
  */
  public unitNode tag ( vocabNode n )
  {
    unit = n;
    unitKind = kind.vocabulary;

    locs(n);

    /*
    ** Ask for these imported units as part of this one.
    */
    for (int i = 0; i < n.nImports(); i++)
    {
      specs.needSource( n.imports(i).id().toString() );
    }

    n.setScope();

    // A false result from put means a unit of this name is already recorded; the error is reported
    // but this node stays tagged as a vocabulary.
    if ( !specs.put(this) )
       error.msg( n.name(), "duplicate vocabulary definition for " + n.name() );
    return this;
  }

  public unitNode tag ( ListNode<funcDeclNode> n )
  {
    unit = n;
    unitKind = kind.funcdecls;

    locs(n);

    // Every declaration in the list shares one new variables-only subscope of the root scope.
    Scope sc = Scope.root().makeSubscope(Scope.varsOnly, "funcDecl");

    for (int i = 0; i < n.size(); i++)
    {
      funcDeclNode fd = n.elementAt(i);

      fd.setScope(sc);
    }

    specs.put(this);

    return this;
  }

  public unitNode tag ( automatonDefNode n )
  {
    unit = n;

    unitKind = kind.automaton;

    locs(n);

    /*
    ** Ask for these imported units as part of this one.
    */
    for (int i = 0; i < n.nImports(); i++)
    {
      specs.needSource( n.imports(i).id().toString() );
    }

    /*
    ** Ask for these composition components as part of this one.
    */
    if ( n.isComposite() )
    {
      compositionNode c = n.compositionBody();

      for (int i = 0; i < c.nElems(); i++)
      {
	specs.needSource( c.elem(i).automatonName().toString() );
      }
    }

    n.setScope();

    if ( !specs.put(this) )
       error.msg( n.name(), "duplicate automaton definition for " + n.name() );
    return this;
  }

  public unitNode tag ( assertionNode n )
  {
    unit = n;
    unitKind = kind.assertion;

    locs(n);

    // Kind 2 reads simul() and requests both its from and its to units; kind 1 reads invar() and
    // requests the one unit it names; any other kind throws.
    switch (n.kind())
    {
      case 2:

	specs.needSource( n.simul().from().toString() );
	specs.needSource( n.simul().to().toString() );
	break;

      case 1:

	specs.needSource( n.invar().name().toString() );
	break;

      default:
	throw new InternalError ("unitNode: assertionNode");
    }

    n.setScope(Scope.root().makeSubscope("assertion"));

    specs.put(this);
    return this;
  }

  public vocabNode vocabulary()
  {
    if ( unitKind != kind.vocabulary ) throw new InternalError ("unitNode.vocabulary");

    return ( vocabNode )unit;
  }

  private funcDeclNode[] funcVector;

  public funcDeclNode[] funcDecls()
  {
    if ( unitKind != kind.funcdecls ) throw new InternalError ("unitNode.funcDecls");

    // Converted on the first call and cached, so later calls return the same array object.
    if ( funcVector == null )
    {
      ListNode<funcDeclNode> f = (ListNode<funcDeclNode>)unit;
      funcVector = f.toArray( new funcDeclNode[f.size()] );
    }

    return funcVector;
  }

  public automatonDefNode automaton()
  {
    if ( unitKind != kind.automaton ) throw new InternalError ("unitNode.automaton");

    return ( automatonDefNode )unit;
  }

  public assertionNode assertion()
  {
    if ( unitKind != kind.assertion ) throw new InternalError ("unitNode.assertion");

    return ( assertionNode )unit;
  }

  @Override
  public Node.status status() { return unit == null ? super.status() : unit.status(); }
}
