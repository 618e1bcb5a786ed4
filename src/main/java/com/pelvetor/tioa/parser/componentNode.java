package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.component;
import com.pelvetor.tioa.automaton.resorting;
import com.pelvetor.tioa.notions.Scope;

/**	The class for a component node in the AST produced by {@link
	parser}.

	<p> A component node is present in a parse tree when automatons
	are composed to make a new automaton.  It names the component,
	its formals, and the automaton it instantiates with its actuals.
**/
public class componentNode extends Node implements Abstractifiable<component>{
    private ltoken name;
    private variableNode[] formals;
    private termNode where;
	private boolean aliasExists;
    private ltoken automatonName;
    private termNode[] autActuals;
	private automatonDefNode automaton;
	/** The sort mapping taken from the abstract component. **/
	private resorting sortMap;
	private component theComponent;

    public ltoken name() { return name; }
	public int nFormals() {return formals.length;}
	/**
	 * A null array is stored as an empty one so nFormals and setScope work.
	 */
	public void setFormals(variableNode[] f) {formals = f == null ? new variableNode[0] : f;}
	public void changeName(ltoken name) { this.name = name; }
    public variableNode formal(int n) { return formals[n]; }
    public termNode where() { return where; }
    public boolean aliasExists() { return aliasExists; }
    public ltoken automatonName() { return automatonName; }
    public int nActuals() { return autActuals.length; }
    public termNode actual(int n) { return autActuals[n]; }
	public automatonDefNode automaton() { return automaton; }
	public resorting sortMap() { return sortMap; }
	/**
	 * Returns null until makeAbstract(c, a) has recorded a component; this node does not build
	 * one.
	 */
	public component makeAbstract () {return theComponent;}
	public void makeAbstract(component c, automatonDefNode a) {
		automaton = a; 
		theComponent = c;
		sortMap = c.sortMap();
	}

    public componentNode tag(ltoken n, FactoredListNode<variableNode,ltoken> f) {
	locs(n, f);
	name = n;
	formals = (f == null) ? new variableNode[0] : f.toArray(new variableNode[f.size()]);
	return this;
    }

    public componentNode def(ltoken n, ListNode<actualNode> a) {
	locs(n, a);
	automatonName = n;
	// A null actual list gives no actuals.
	autActuals = new termNode[a == null ? 0 : a.size()];
	for (int i=0; i<autActuals.length; i++)
	    autActuals[i] = a.elementAt(i).term();
	return this;
    }

    /**
     * Without a definition d, a component P with formal i instantiates automaton P with actual i.
     */
    public componentNode set(componentNode t, componentNode d, termNode w) {
	locs(t, w);
	name = t.name;
	formals = t.formals;
	if (d == null) {
	    automatonName = t.name;
	    autActuals = new termNode[t.formals.length];
	    for (int i=0; i<t.formals.length; i++)
		autActuals[i] = new termNode(t.formals[i]);
	}
	else {
	    automatonName = d.automatonName;
	    autActuals = d.autActuals;
	}
	where = w;
	return this;
    }

	@Override
	public void setScope(Scope s)
	{
	// Each component gets its own vars-only subscope, so its formals are local and its actuals and
	// where resolve in it.
	s = s.makeSubscope(Scope.varsOnly, "component "+name);
	super.setScope(s);
	name.setScope(s);
	automatonName.setScope(s);
	for (int n=0; n<formals.length; n++)
	    formals[n].setScope(s);
	for (int n=0; n<autActuals.length; n++)
	    autActuals[n].setScope(s);
	if (where != null) where.setScope(s);
	}
}
