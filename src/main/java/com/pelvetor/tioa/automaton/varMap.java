/*
 * Implements a variable substitution that carries a set of names to avoid, and pushes it through
 * automaton syntax: formals, proof substitutions, values, statements, programs and whole
 * transitions. Binder-introducing constructs (proofsub, value, loop, transition locals)
 * temporarily remove their bound variable's own mapping, rename the binder when a mapped free
 * variable would capture it, map the body, and then restore the saved mapping. Names are compared
 * as interned strings in the avoid set, which transition mapping also fills and then partly
 * clears.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.sortTuple;
import com.pelvetor.tioa.notions.substitution;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;

import java.util.HashSet;
import java.util.Iterator;

public class varMap
	extends substitution
{
	/**
	 * Created lazily on the first call to identityVarMap() and shared by every later caller.
	 */
	static private varMap identityVarMap = null;

	static public varMap identityVarMap()
	{
		if (identityVarMap == null)
			identityVarMap = new varMap();
		return identityVarMap;
	}

	private HashSet<String> avoidVars;

	public HashSet<String> avoidVars() { return avoidVars; }
	/**
	 * Avoidance is by printed name, so two variables with the same string form are treated as one.
	 */
	public void avoid(variable v) { avoidVars.add(v.toString().intern()); }
	public void avoid(HashSet<variable> v)
	{
		Iterator i = v.iterator();
		while (i.hasNext())
			avoid((variable) (variable) i.next());
	}
	public void ignore(variable v) { avoidVars.remove(v.toString().intern()); }
	public boolean clashes(variable v) { return avoidVars.contains(v.toString().intern()); }
	public boolean clashes(String s) { return avoidVars.contains(s.intern()); }

	public varMap() { this(1); }
    
    public varMap(int size)
    {
		super(size);
		avoidVars = new HashSet<>();
	}
	public varMap(variable v, term t)
	{
		this(1);
		if (v != null && t != null)
			add(v, t);
	}
    /**
     * Pairs with a null variable or term are skipped; the given avoid set replaces the fresh one
     * by reference, so later avoid/ignore calls change the caller's set.
     */
    public varMap(variable[] vars, term[] terms, HashSet<String> avoid)
	{
		this(vars.length);
		// Throws on mismatched lengths or a null avoid set.
		if (vars.length != terms.length || avoid == null)
			throw new InternalError("varMap");
		for (int i = 0; i < vars.length; i++)
			if (vars[i] != null && terms[i] != null)
				add(vars[i], terms[i]);
		avoidVars = avoid;
	}
	public varMap(term[] dom, term[] rng)
	{
		this(dom.length);
		if (dom.length != rng.length)
			throw new InternalError("varMap");
		for (int i = 0; i < dom.length; i++)
			if (dom[i] != null && rng[i] != null)
				add(dom[i], rng[i]);
	}
    public varMap(term[] dom, term[] rng, HashSet<String> a)
    {
		this(dom.length);
		if (dom.length != rng.length)
			throw new InternalError("varMap");
		for (int i = 0; i < dom.length; i++)
			if (dom[i] != null && rng[i] != null)
				add(dom[i], rng[i]);
		avoidVars = a;
	}

	/**
	 * TYPE formals are returned unchanged; constant and variable formals are rebuilt around their
	 * mapped contents.
	 */
	public formal map(formal f)
	{
		switch (f.kind())
		{
		case CONST:
			return new formal(map(f.constant()));
		case TYPE:
			return f;
		case VAR:
			return new formal(map(f.var()));
		default:
			throw new InternalError("varMap.map(formal)");
		}
	}

	public formal[] map(formal[] f)
	{
		formal[] e = new formal[f.length];
		for (int i = 0; i < f.length; i++)
			e[i] = map(f[i]);
		return e;
	}

	/**
	 * The bound variable's own mapping is set aside so the value is mapped with v left free, and
	 * put back before returning.
	 */
	public proofsub map(proofsub p)
	{
		variable v = p.var();
		term vImage = delete(v);
		variable vNew = null;
		Iterator<variable> i = p.value().freeVars().iterator();
		// Stops at the first free variable whose image mentions v; only then is v replaced through
		// changeVar.
		while (i.hasNext() && vNew == null)
			if (map(i.next()).occursFreely(v))
				vNew = changeVar(v);
		term t = p.value() == null ? null : map(p.value());
		// Removes the entry left for v once a replacement variable was chosen, so the restore
		// below sees the original state.
		if (vNew != null)
			delete(v);
		if (vImage != null)
			add(v, vImage);
		return new proofsub(vNew == null ? v : vNew, t);
	}

	public proofsub[] map(proofsub[] p)
	{
		proofsub[] q = new proofsub[p.length];
		for (int i = 0; i < p.length; i++)
			q[i] = map(p[i]);
		return q;
	}

	/**
	 * Term values map directly; a chosen variable with no choice variable yields an empty value.
	 */
	public value map(value v)
	{
		if (v.isTerm())
			return new value(map(v.term()));
		variable cv = v.chooseVar();
		if (cv == null)
			return new value();
		term cvImage = delete(cv);
		variable cvNew = null;
		HashSet<variable> freeVars = new HashSet<>();
		if (v.where() != null)
			freeVars.addAll(v.where().freeVars());
		if (v.ndr() != null)
			freeVars.addAll(v.ndr().freeVars());
		Iterator<variable> i = freeVars.iterator();
		while (i.hasNext() && cvNew == null)
		{
			variable fv = i.next();
			// The chosen variable itself is skipped, since its own mapping has been removed and
			// would always mention it.
			if (!fv.equals(cv) && map(fv).occursFreely(cv))
				cvNew = changeVar(cv);
		}
		term where = v.where() == null ? null : map(v.where());
		yieldprogram ndr = v.ndr() == null ? null : map(v.ndr());
		if (cvNew != null)
			delete(cv);
		else
			cvNew = cv;
		if (cvImage != null)
			add(cv, cvImage);
		// Rebuilds the value with whichever of the where-clause and ndr program exist.
		if (where == null && ndr == null)
			return new value(cvNew); 
		else if (where == null)
			return new value(cvNew, ndr);
		else if (ndr == null)
			return new value(cvNew, where);
		else
			return new value(cvNew, where, ndr);
	}

	public assignment map(assignment a)
	{
		return new assignment(map(a.lhs()), map(a.rhs()));
	}
	
	/**
	 * Same renaming scheme as map(value), over the free variables of both the loop term and its
	 * body.
	 */
	public loop map(loop l)
	{
		variable v = l.var();
		term vImage = delete(v);
		variable vNew = null;
		// The body's free variables are added into the set returned by the term's freeVars().
		HashSet<variable> freeVars = l.term().freeVars();
		freeVars.addAll(l.program().freeVars());
		Iterator<variable> i = freeVars.iterator();
		while (i.hasNext() && vNew == null)
		{
			variable fv = i.next();
			if (!fv.equals(v) && map(fv).occursFreely(v))
				vNew = changeVar(v);
		}
		term t = map(l.term());
		program p = map(l.program());
		if (vNew != null)
			delete(v);
		else
			vNew = v;
		if (vImage != null)
			add(v, vImage);
		return new loop(vNew, t, p);
	}

	public conditional map(conditional c)
	{
		conditional result = null;
		term[] tests = new term[c.nIfs()];
		program[] thenClauses = new program[c.nIfs()];
		for(int i=0;i<thenClauses.length;i++)
		{
			tests[i] = map(c.predicate(i));
			thenClauses[i] = map(c.thenClause(i));
		}
		return new conditional(tests, thenClauses, c.elseClause() == null ? null : map(c.elseClause()));
	}

	public ndryield map(ndryield y) { return new ndryield(map(y.yield())); }

	public ndrwhile map(ndrwhile w) { return new ndrwhile(map(w.predicate()), map(w.whileClause())); }

	public ndrfire map(ndrfire f) { return new ndrfire(f.theTransition(), map(f.actuals)); }

	public simfire map(simfire s) { return new simfire(s.theTransition(), map(s.actuals), map(s.subs)); }

	/**
	 * Kind codes 1 to 7 select the matching overload; any other code throws.
	 */
	public statement map(statement s)
	{
		statement result = null;
		switch (s.kind())
		{
		case 1:
			result = map((assignment) s);
			break;
		case 2:
			result = map((loop) s);
			break;
		case 3:
			result = map((conditional) s);
			break;
		case 4:
			result = map((ndryield) s);
			break;
		case 5:
			result = map((ndrwhile) s);
			break;
		case 6:
			result = map((ndrfire) s);
			break;
		case 7:
			result = map((simfire) s);
			break;
		default:
			throw new InternalError("map(statement)");
		}
		return result;
	}

	/**
	 * A null program maps to null.
	 */
	public program map(program p)
	{
		if (p == null)
			return p;
		statement[] s = new statement[p.nStatements()];
		for (int i = 0; i < s.length; i++)
			s[i] = map(p.statement(i));
		return new program(s);
	}

	public yieldprogram map(yieldprogram y)
	{
		if (y == null)
			return y;
		statement[] s = new statement[y.nStatements()];
		for (int i = 0; i < s.length; i++)
			s[i] = map(y.statement(i));
		return new yieldprogram(s);
	}

	/**
	 * Transition locals are renamed only when their names clash with the avoid set, which here
	 * gains the mapped actuals' free variables and both locals tuple variables.
	 */
	public transition map(transition t)
	{
		for (int i = 0; i < t.nActuals(); i++)
			avoid(map(t.actual(i)).freeVars());
		avoid(t.localsVar());
		avoid(t.primedLocalsVar());
        
		term[] localImages = new term[t.nLocals()];
		boolean clash = false;
		String[] localFields = new String[t.nLocals()];
		sort[] localSorts = new sort[t.nLocals()];
		HashSet <String> avoidReps = new HashSet<>();
		for (int i = 0; i < t.nLocals(); i++)
		{
			// A clashing local's current mapping is saved and removed, and a fresh name is made
			// that also differs from every local name chosen so far (avoidReps).
			if (clashes(t.local(i)))
			{
				localImages[i] = delete(t.local(i));
				clash = true;
				localFields[i] = t.local(i).makeFreshExternalID(avoidReps);
			}
			else
			{
				localFields[i] = t.local(i).id();
			}
			localSorts[i] = t.local(i).sort();
			avoidReps.add(variable.externalRep(localFields[i], localSorts[i]));
		}
		opMap m = new opMap();
		variable[] locals = (variable[]) t.locals.clone();
		variable[] primedLocals = (variable[]) t.primedLocals.clone();

		// New local and primed variables are built from a new tuple sort, and the opMap sends each
		// old selector and setter operator to its renamed counterpart.
		if (clash) // Change local variable names to avoid capture.
		{
			sortTuple localsSortTuple = new sortTuple(t.localsVar().sort(), localFields, localSorts);
			for (int i = 0; i < t.nLocals(); i++)
			{
				operator selector = localsSortTuple.get(i);
				String info = "op" + selector.uid();
				locals[i] = new variable(localFields[i], localSorts[i], 10, info);
				primedLocals[i] = new variable(localFields[i]+"'", localSorts[i], 11, info);
				m.add(t.localsSortTuple().get(i), localsSortTuple.get(i).id());
				m.add(t.localsSortTuple().set(i), localsSortTuple.set(i).id());
			}
		}
		m.freeze();
		term[] actuals = new term[t.nActuals()];
		for (int i = 0; i < t.nActuals(); i++)
			actuals[i] = m.map(map(t.actual(i)));
		term where = m.map(map(t.where()));
		term[] pre = new term[t.nPreconditions()];
		for (int i = 0; i < t.nPreconditions(); i++)
			pre[i] = m.map(map(t.pre(i)));
		program eff = m.map(map(t.effects()));
		term ensuring = m.map(map(t.ensuring()));
		factoring factors = new factoring();
		// Undoes the per-transition changes: the locals leave the avoid set, entries for renamed
		// locals are deleted and saved images restored; the actuals' free variables and the locals
		// tuple variables stay in the avoid set.
		for (int i = 0; i < t.nLocals(); i++)
		{
			ignore(locals[i]);
			if (locals[i] != t.local(i))
				delete(t.local(i));
			if (localImages[i] != null)
				add(t.local(i), localImages[i]);
		}
        
		transition result = new transition(t.theAction(), actuals, t.localsVar(), t.primedLocalsVar(), locals, primedLocals,
                factors, where, t.caseName(), null, pre, null, eff, ensuring);
		return result;
	}

	@Override
	public substitution copy()
	{
		// The copy shares this map's avoid set rather than a duplicate.
		return new varMap(dom, rng, avoidVars);
	}

    public varMap compose(varMap s)
    {
      // Always throws.
      throw new InternalError("Not implemented.");
    }
}
