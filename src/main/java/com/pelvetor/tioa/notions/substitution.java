/*
 * Holds a finite mapping from terms (normally variables) to terms of the same sort, stored as
 * parallel domain and range arrays, and applies it to terms. Entries go in one at a time through
 * add, which rejects a pair whose domain already maps elsewhere or overlaps an existing domain as
 * a subterm. The constructors, union and compose all build on add. map walks a term's structure
 * and returns the original object wherever nothing changed. On a quantifier, map briefly edits
 * this substitution's own entries to hide the bound variable, and renames it when capture would
 * occur.
 */
package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Iterator;

// The class is intended only for variable->term substitutions.
// Variable -> Variable substitutions can be performed by mapping a
// variable to a term that happens to be a variable.
// 
public class substitution extends Unit {

  /**
   * Parallel arrays: dom[i] maps to rng[i] for i below size; slots at or past size are null or
   * unused.
   */
  protected term[] dom, rng;
  private int size = 0;

  /**
   * Shared empty instance; add refuses to modify it and ensureCapacity leaves its arrays null.
   */
  private static substitution theIdentity = new substitution();
  public static substitution theIdentity () { return theIdentity; }

  public substitution () {
  }

  /**
   * Allocates exactly n slots with no spare capacity.
   */
  public substitution (int n) {
    ensureCapacity(n, 0);
  }

  public substitution (variable v, term t) {
    this (1);
    if (v != null && t != null) add (v, t);
  }

  /**
   * Pairs with a null on either side are skipped, and pairs that add rejects are left out because
   * its result is not checked.
   */
  public substitution (variable[] v, term[] t) {
    this (v.length);
    if (v.length != t.length)
      throw new InternalError ("substitution constructor: #vars != #terms");
    for (int i=0; i<v.length; ++i)
      if (v[i] != null && t[i] != null)
	add (v[i], t[i]);
  }

  public substitution (term[] d, term[] r) {
    this (d.length);
    if (d.length != r.length)
      throw new InternalError ("substitution constructor: #dom != #rng");
    for (int i=0; i<d.length; ++i)
      if (d[i] != null && r[i] != null)
	add (d[i], r[i]);
  }


  ////////////////////////////////////////////////////////////////
  // ACCESSOR METHODS


  public int size() {return size;}

  /**
   * Returns this when the pair is new or already present. Returns null, changing nothing, when d
   * already maps to another term or when d and an existing domain are subterms of one another.
   * Null arguments or differing sorts throw instead.
   */
  public substitution add (term d, term r) {
    if (d == null || r == null || !d.sort().equals(r.sort()))
      throw new InternalError ("substitution.add(" + d + "," + r + ")");
    if (this == theIdentity)
      throw new InternalError ("attempt to modify substition.theIdentity");
    for (int i=0; i<size; ++i) {
      if (dom[i].equals(d)) {
	if (rng[i].equals(r)) return this;	// No change to substitution.
	return null;				// Domain exists w/diff range.
      } else if (dom[i].isSubterm(d) || d.isSubterm(dom[i])) {
	return null;				// Illegal overlap.
      }
    }   
    // When full, grows to size+11 slots, so the next ten adds need no copying.
    ensureCapacity(size+1,10);
    dom[size] = d;
    rng[size++] = r;
    return this;
  }

  public substitution add (variable d, term r) {
    return add (new term(d), r);
  }

  public substitution add (variable d, variable r) {
    return add (d, new term(r));
  }

  /**
   * Shifts later entries down to keep the arrays contiguous and ordered; returns v's old image, or
   * null if v had no entry.
   */
  public term delete (variable v) {
    int i = findIndex(new term(v));
    if (i < 0) return null;
    term result = rng[i];
    --size;
    for (int j=i; j<size; ++j) {
      dom[j] = dom[j+1];
      rng[j] = rng[j+1];
    }
    // Clears the freed last slot so nothing stale lies past size.
    dom[size] = null;
    rng[size] = null;
    return result;
  }

  public term map (variable v) {
    int x = findIndex(new term(v));
    // An unmapped variable maps to a fresh term of itself.
    return (x < 0) ? new term(v) : rng[x];
  }

  public term[] map (variable[] v) {
    term[] w = new term[v.length];
    for (int i=0; i<v.length; ++i) {
      w[i] = this.map(v[i]);
    }
    return w;
  }

  public term map (term t) {
    if (t == null) return null;
    int x = findIndex(t);
    // A term that is itself a domain entry is replaced whole; if its image equals it, the original
    // object is returned so reference comparisons see no change.
    if (x >= 0)
      return rng[x].equals(t) ? t : rng[x];
    return switch (t.kind()) {
      case 0 -> {                // operator application
                                term[] args = null;
                                for (int i = 0; i < t.nArgs(); i++) {
                                    term t1 = this.map(t.arg(i));
                                    // Relies on map returning the very argument object when
                                    // unchanged; args is cloned at the first changed position.
                                    // Example: f(v0,v1) under {v1->v0} keeps arg 0, clones at arg
                                    // 1 and yields f(v0,v0).
                                    if (args != null || t1 != t.arg(i)) {
                                        if (args == null) args = t.cloneArgs();
                                        args[i] = t1;
                                    }
                                }
                                yield (args == null) ? t : new term(args,t.op());
                         }
      case 1 -> {                // quantified term; bound variable renamed if captured
                                quantifier q = t.qfr();
                                variable v = q.var();
                                // Dropping v's own entry stops the bound variable from being
                                // substituted in the body; its old image is kept for restoring
                                // afterwards.
                                term vImage = this.delete(v);
					variable vNew = null;
					Iterator<variable> i = t.freeVars().iterator();
				// If some free variable of t maps to a term in which v is free, mapping the body
				// would capture it, so v is renamed by adding v->vNew while the body is mapped. In
				// main, t[8]'s v1 maps to v0, so Ev0 gets a new variable.
				while (i.hasNext() && vNew == null) {
					variable w = i.next();
				                        if (this.map(w).freeVars().contains(v.intern()))
						vNew = this.changeVar(v);
                        }
                                term subform = this.map(t.subterm());
                                // Removes the temporary renaming and puts back v's original image,
                                // leaving this substitution as it was on entry.
                                if (vNew != null) this.delete(v);
                                if (vImage != null) this.add(v,vImage);
                                // New quantifier when renamed, new term when only the body
                                // changed, otherwise t itself.
                                yield (vNew != null) ? new term(new quantifier(q.kind(),vNew),subform) : (subform != t.subterm()) ? new term(q,subform) : t;
                         }
      // Domain entries returned earlier, so x is negative here and an unmapped variable maps to
      // itself.
      case 2 -> (x < 0) ? t : rng[x];   // variable
      default         -> throw new InternalError("substitution.map");
    };
  }

  /**
   * Returns the new variable, or null when add rejects v->vNew, for instance because v still has
   * an entry.
   */
  public variable changeVar (variable v) {
    variable vNew = v.makeDifferentExternal();
    return (add(v,vNew) == null) ? null : vNew;
  }

  /**
   * Returns the input array itself when every element maps to the same object.
   */
  public term[] map (term[] t) {
    boolean changed = false;
    term[] u = new term[t.length];
    for (int i=0; i<t.length; ++i) {
      u[i] = this.map(t[i]);
      if (t[i] != u[i]) changed = true;
    }
    return changed ? u : t;
  }

  /**
   * Linear search by equals; -1 when absent.
   */
  private int findIndex (term t) {
    for (int i=0; i<size; ++i)
      if (dom[i].equals(t)) return i;
    return -1;
  }


  ////////////////////////////////////////////////////////////////
  // FEW MORE SUBSTITUTION OPERATIONS
  ///////////////////////////////////////////////////////////////

  public substitution union (substitution s) {
    // Own entries are copied without checks; only s's entries go through add, and any conflict
    // makes the whole union null, while identical pairs are accepted once.
    substitution result = new substitution(size+s.size());
    for (int i=0; i<size; ++i) {
      result.dom[i] = dom[i];
      result.rng[i] = rng[i];
    }
    result.size = size;
    for (int i=0; i<s.size(); ++i) {
      if (result.add(s.dom[i],s.rng[i]) == null) return null;
    }
    return result;
  }

  /**
   * Applies this first, then s. Example: this={x->f(y)}, s={y->a, x->b} gives {x->f(a), y->a}; s's
   * x->b is dropped because x is in this's domain.
   */
  public substitution compose (substitution s) {
    substitution result = new substitution(size+s.size());
    for (int i=0; i<size; ++i)
      result.add(dom[i], s.map(rng[i]));
    for (int i=0; i<s.size(); ++i)
      if (this.findIndex(s.dom[i]) < 0)
	result.add(s.dom[i], s.rng[i]);
    return result;
  }

  ////////////////////////////////////////////////////////////////
  // INPUT/OUTPUT AND COMPARISON METHODS

  public prettyprinter print (prettyprinter pp) {
    // One "d <- r" line per entry.
    pp.align(0);
    for (int i=0; i<size; ++i) {
      pp.fill().print(dom[i]).blank().put("<-").blank()
        .print(rng[i]).end().eol();
    }
    return pp.end();
  }

  public iprinter print (iprinter ip) {
    return (toSValue().print(ip));
  }

  public SValue toSValue () {
    // A list headed by "substitute", followed by one two-element list per entry.
    SList L = SExp.makeSList(SExp.makeSValue("substitute"));
    for (int i=0; i<size; ++i)
      L.add((SExp.makeSList(dom[i].toSValue(),rng[i].toSValue())));
    return L;
  }

  /**
   * Missing entries count as identity, so {x->x} equals an empty substitution.
   */
  public boolean equals (substitution s) {
    for (int i=0; i<size; ++i)
      if (!rng[i].equals(s.map(dom[i]))) return false;
    for (int i=0; i<s.size; ++i)
      if (this.findIndex(s.dom[i]) < 0 &&
          !(s.rng[i].equals(this.map(s.dom[i]))))
         return false;
    return true;				
  }

  public substitution copy () {
    // Slots past size are null and skipped by the constructor's null check; the copy gets its own
    // arrays but shares the term objects.
    return (dom == null) ? new substitution() : new substitution(dom,rng);
  }

  /**
   * Only the first size entries are copied into the new arrays.
   */
  private void ensureCapacity (int minimumSize, int extraCapacity) {
    if (this == theIdentity) return;
    if (dom == null || minimumSize > dom.length) {
      int newsize = minimumSize + extraCapacity;
      term[] newDom = new term[newsize];
      term[] newRng = new term[newsize];
      if (dom != null) {
	System.arraycopy(dom,0,newDom,0,size);
	System.arraycopy(rng,0,newRng,0,size);
      }
      dom = newDom;
      rng = newRng;
    }
  }

  /**
   * Shrinks both arrays to exactly size slots.
   */
  public void trimToSize () {
    if (dom == null || dom.length == size) return; // Not needed.
    term[] newDom = new term[size];
    term[] newRng = new term[size];
    System.arraycopy(dom,0,newDom,0,size);
    System.arraycopy(rng,0,newRng,0,size);
    dom = newDom;
    rng = newRng;
  }


  /////////////////////////////////////////////////////////////
  // Test Code

  public static void main (String[] args) {
    sort s = new sort("s");
    new signature(s,s,s);
    operator op = new operator(new opSym(1,"f"), new signature(s,s,s));
    operator rel = new operator(new opSym(1,"R"), new signature(s,s,sort.boolSort));
    int nVars = 10;
    variable[] v = new variable[nVars];
    quantifier[] q = new quantifier[nVars];
    for (int i=0; i<nVars; ++i) {
      v[i] = new variable("v"+i,s,15);
      q[i] = new quantifier(quantifier.EXISTS,v[i]);
    }
    int sigmaSize = 4;
    term[] vMap = new term[sigmaSize];		// sigma: [v0->v0, v1->v0, v2->f(v0,v0), v3->f(v0,v1)]
    vMap[0] = new term(v[0]);
    vMap[1] = vMap[0];
    vMap[2] = makeTerm(op,v[0],v[0]);
    vMap[3] = makeTerm(op,v[0],v[1]);
    substitution sigma = new substitution(sigmaSize);
    for (int i=0; i<sigmaSize; ++i)
      sigma.add(v[i],vMap[i]);

    prettyprinter pp = prettyprinter.stdout();
    pp.align(0).align(0)
      .put("sigma = ").print(sigma).end().eol()
      .end();

    // The terms cover unmapped variables, operator applications and quantifiers, including the
    // capture case in t[8].
    int nTerms = 11;
    term[] t = new term[nTerms];
    t[0] = new term(v[0]);			// v0
    t[1] = new term(v[1]);			// v1
    t[2] = new term(v[2]);			// v2
    t[3] = new term(v[3]);			// v3
    t[4] = new term(v[4]);			// v4
    t[5] = makeTerm(op,v[0],v[1]);		// f(v0,v1)
    t[6] = makeTerm(op,v[0],v[3]);		// f(v0,v3)
    term R = makeTerm(rel,v[0],v[1]);		// R(v0,v1)				
    t[7] = new term(q[1],R);			// Ev1.R(v0,v1)
    t[8] = new term(q[0],R);			// Ev0.R(v0,v1)
    t[9] = new term(q[0],R);			// Ev0.R(v0,v1)
    term R1 = makeTerm(rel,v[1],v[3]);		// R(v1,v3)
    term qR = new term(q[1],R1);		// Ev1.R(v1,v3)
    t[10] =  booleans.conjoin(qR,R1);	// Ev1.R(v1,v3) & R(v1,v3)

    pp.align(0).put("Mapped ").align(0).put("<from> -> <to>").eol();
    // Prints each test term beside its image under sigma.
    for (int i=0; i<nTerms; ++i) 
      pp.fill().fill(0).print(t[i]).end().blank().put("->").blank()
        .fill(0).print(sigma.map(t[i])).end().end()
        .eol();
    pp.end().eol().end().eof();

  }

  /**
   * Builds a binary application from arguments given as terms or variables.
   */
  private static term makeTerm (operator op, Object t1, Object t2) {
    term[] args = new term[2];
    args[0] = makeTerm(t1);
    args[1] = makeTerm(t2);
    return new term(op,args);
  }

  private static term makeTerm (Object x) {
    // Any argument that is neither a term nor a variable becomes null.
    return (x instanceof term) ? (term)x :
           (x instanceof variable) ? new term((variable)x) : null;
  }

}
