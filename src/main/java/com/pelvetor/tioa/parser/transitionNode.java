/*
 * Holds one parsed transition of an automaton and turns it into an abstract transition. Parser
 * actions build it in pieces: setParams and setWhere fill helper nodes, setHead or head copy the
 * actuals, locals, where-clause, kind and name into the node, and fct, pre, eff, urg and set fill
 * the body. setScope registers the name in the automaton scope. It puts the actuals in their own
 * automatic-variable subscope of the states scope and every other part in a second subscope.
 * makeAbstract needs the action, localsVar, primedLocalsVar and primedLocals to be set, and
 * funcDecls and pre to be non-null, which set provides.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.action;
import com.pelvetor.tioa.automaton.funcDecl;
import com.pelvetor.tioa.automaton.transition;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;

import java.util.Hashtable;

public class transitionNode extends Node
				      implements actionActuals,
						 Cloneable,
						 Abstractifiable<transition>
{
  /*
  ** The chosen variables, keyed by identifier.
  */
  public Hashtable<ltoken,variableNode> chooseVars =
					new Hashtable<ltoken,variableNode>();

  public boolean	chooseVarsUnique = true;

  public boolean	choicesAllNamed = true;

  /*
  ** The action (eg, "add_to_bag") associated with this parameterized
  ** <code>transition</code>.
  */
  private actionNode	theAction;

  public actionNode theAction() { return theAction; }

  /**
   * Derived from the symbol of the keyword token passed to setHead, or copied from another node by
   * head.
   */
  private action.kinds	kind;

  /*
  ** The kind of this transition.
  */
  public action.kinds kind() { return kind; }

  private ltoken	name;

  /*
  ** The name of this transition.
  */
  public ltoken name() { return name; }

  /*
  ** The actual parameters of this transition.
  */
  private termNode[]	actuals;

  /*
  ** The number of parameters: locals plus actuals.
  */
  public int nParams() { return nLocals() + nActuals(); }
  /**
   * actuals is null until setParams, setHead or head has run; each of them substitutes an empty
   * array when there are no actuals, so the count is then zero rather than a failure.
   */
  public int nActuals() { return actuals.length; }

  public termNode actual(int n) { return actuals[n]; }

  /*
  ** The local variables of this transition.
  */
  private variableNode[]	locals;

  public int nLocals() { return locals.length; }
  public variableNode local(int n) { return locals[n]; }

  /*
  ** A <i>where-clause</i> limiting choice of the <code>locals</code>.
  */
  private termNode	where;

  public termNode where() { return where; }

  /*
  ** The case name attached to the <i>where-clause</i>.
  */
  private ltoken	caseName;

  public ltoken caseName() { return caseName; }

  /*
  ** The index of this transition.
  */
  private int	transitionIndex;

  public int transitionIndex() { return transitionIndex; }

  /**
   * Set from outside through the one-argument method; the getter below refuses to hand out a null
   * value.
   */
  private variableNode	localsVar;

  public  void localsVar(variableNode lv) { localsVar = lv; }

  public  variableNode localsVar()
	  {
	    // Failing here, rather than returning null, matters because makeAbstract calls
	    // makeAbstract on the result straight away.
	    if ( localsVar == null )
	      throw new InternalError ( "automatonDefNode.localsVar()" );
	    return localsVar;
	  }

  /**
   * Has no default; makeAbstract reads its length, so it must be assigned before the first
   * abstraction.
   */
  public variableNode[]	primedLocals;

  public void primedLocals(variableNode[] p) { primedLocals = p; }

  public variableNode primedLocal (int n) { return primedLocals[n]; }

  /*
  ** The variable holding all primed locals.
  */
  private variableNode	primedLocalsVar;

  public void primedLocalsVar(variableNode pl)
  {
    primedLocalsVar = pl;
  }
  public variableNode primedLocalsVar()
  {
    if ( primedLocalsVar == null )
      throw new InternalError ( "automatonDefNode.primedLocalsVar()" );
    return primedLocalsVar;
  }

  /*
  ** Function declarations local to this transition.
  */
  private funcDeclNode[]	funcDecls;

  public int nFuncDecls() { return funcDecls.length; }

  public funcDeclNode funcDecl(int n) { return funcDecls[n]; }

  /*
  ** The <b>pre</b> clauses for this transition.
  */
  private termNode[]	pre;

  public int nPreconditions() { return pre.length; }

  public termNode pre(int n) { return pre[n]; }

  /*
  ** An optional urgency assumption.
  */
  private termNode	urgency;

  public termNode urgency() { return urgency; }

  /*
  ** The effect of this transition, if any.
  */
  private effectNode	eff;

  public effectNode eff()  { return eff; }

  protected void setWhere (termNode w, ltoken c)
  {
    where = w; caseName = c;

    // The location span runs from the where-term to the case name when there is one, otherwise it
    // covers the term alone.
    if ( caseName == null )
      locs(w);
    else
      locs(w,c);
  }

  protected void setParams ( ltoken				l,
			     ListNode<termNode>		t,
			     ListNode<variableNode>	v,
			     ltoken				r )
  {
    // A missing list becomes an empty array so that nActuals, nLocals and the loops in setScope
    // and makeAbstract see zero elements instead of null.
    actuals = t == null ? new termNode[0] : t.toArray(new termNode[t.size()]);
    locals  = v == null ? new variableNode[0] : v.toArray(new variableNode[v.size()]);

    locs(l,r);
  }

  protected void setHead ( ltoken		t,
			   ltoken		n,
			   transitionNode	p,
			   transitionNode	w )
  {
    // t is the keyword token that decides the kind and n is the name; p carries parameters built
    // by setParams, and w carries a where-clause built by setWhere.
    locs(t,n);

    if ( p != null )
      {
	actuals = p.actuals;
	locals = p.locals;
	locs(t,p);
      }
    else
      {
	actuals = new termNode[0];
	locals = new variableNode[0];
      }

    // When w is null, where and caseName keep whatever they held before, which is null on a fresh
    // node.
    if ( w != null )
      {
	where = w.where;
	caseName = w.caseName;
	locs(t,w);
      }

    kind = actionNode.sym2kind(t.sym);
    name = n;
  }

  protected transitionNode head (transitionNode tr)
  {
    // Copies only the header fields; the arrays are assigned by reference, so this node and tr
    // share the same actuals and locals arrays.
    loc1(tr);

    actuals	= tr.actuals;
    locals	= tr.locals;
    where	= tr.where;
    caseName	= tr.caseName;
    kind	= tr.kind;
    name	= tr.name;

    return this;
  }

  protected transitionNode fct (ListNode<funcDeclNode> f)
  {
    loc2(f);

    // f must be non-null here because size and toArray are called on it directly; a node built
    // without fct gets an empty array from set instead.
    funcDecls = f.toArray( new funcDeclNode[f.size()] );

    return this;
  }

  protected transitionNode pre (ListNode<termNode> p)
  {
    loc2(p);

    pre = p.toArray( new termNode[ p.size() ]);

    return this;
  }

  protected transitionNode eff (effectNode e)
  {
    loc2(e);
    eff = e;

    return this;
  }

  /*
  ** An optional urgency assumption.
  */
  protected transitionNode urg (termNode u)
  {
    loc2(u);
    urgency = u;

    return this;
  }

  /*
  ** Copies the body of <code>tn</code> into this node, using empty
  ** arrays for missing function declarations and preconditions.
  */
  protected transitionNode set (transitionNode tn)
  {
    // Nulls for function declarations and preconditions become empty arrays, while eff and urgency
    // may stay null; makeAbstract and setScope check those two for null.
    locs(tn);

    funcDecls = tn.funcDecls == null ? new funcDeclNode[0] : tn.funcDecls;
    pre = tn.pre == null ? new termNode[0] : tn.pre;
    eff = tn.eff;
    urgency = tn.urgency;

    return this;
  }


  /*
  ** Attaches the action; may be done only once.
  */
  public void setAction (actionNode an)
  {
    // A second call throws, so the action attached first is the one used by makeAbstract.
    if ( theAction != null )
      throw new InternalError ( "transitionNode.setAction" );
    else
      theAction = an;
  }

  /*
  ** Sets the index of this transition.
  */
  public void setIndex ( int t ) { transitionIndex = t; }


  private transition theTransition;

  public transition makeAbstract()
  {
    // Built once and cached; later calls return the same transition even if fields changed since.
    // caseName, urgency and eff map to null when absent, and the factoring is built from the
    // locals array.
    if ( theTransition == null )
      theTransition =
	new transition( theAction.makeAbstract(),
			Abstractify.map( actuals, new term[actuals.length] ),
			this.localsVar().makeAbstract(),
			this.primedLocalsVar().makeAbstract(),
			Abstractify.map( locals, new variable[locals.length] ),
			Abstractify.map( primedLocals, new variable[primedLocals.length]),
			new factoring(locals),
			Abstractify.predicate(where),
			caseName == null ? null : caseName.toString(),
			Abstractify.map( funcDecls, new funcDecl[funcDecls.length]),
			Abstractify.map( pre, new term[pre.length] ),
			urgency == null ? null : Abstractify.predicate(urgency),
			eff == null ? null : eff.program().makeAbstract(),
			Abstractify.predicate(eff == null ? null : eff.ensuring()));

    return theTransition;
  }

  @Override
  public void setScope ( Scope statesScope )
  {
    // The states scope is nested in the automaton scope, so the transition name is registered one
    // level up, beside the states.
    Scope automatonScope = statesScope.parent();

    name.setScope(automatonScope);

    // The actuals get a subscope limited to automatic variables, separate from the subscope
    // created next for the rest of the definition.
    Scope actualsScope =
      statesScope.makeSubscope(Scope.automaticVars|Scope.varsOnly,
			       "actuals for transition " + name);

    int n;
    for (n = 0; n < actuals.length; n++)
      actuals[n].setScope(actualsScope);

    Scope transScope =
      statesScope.makeSubscope("definition of transition " + name);

    super.setScope(transScope);

    for (n = 0; n < locals.length; n++)
      locals[n].setScope(transScope);

    if ( where != null )
      where.setScope(transScope);

    // funcDecls and pre are read without a null check, so set (or fct and pre) must have run
    // before scoping.
    for (int i = 0; i < funcDecls.length; i++)
      funcDecls[i].setScope(transScope);

    for (n = 0; n < pre.length; n++)
      pre[n].setScope(transScope);

    if ( urgency != null )
      urgency.setScope(transScope);
    if ( eff != null )
      eff.setScope(transScope);
  }
}
