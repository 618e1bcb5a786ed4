/*
 * Parse-tree node for a reference to a vocabulary: a name token plus actual parameters, filled by
 * one of the set methods. The node is later linked to its declaration node and an optional
 * renaming, then turned into an abstract vocabRef. makeAbstract caches its result, so the
 * declaration must be linked before the first call. Later changes to the renaming or actuals do
 * not reach the cached result.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.actual;
import com.pelvetor.tioa.notions.renaming;
import com.pelvetor.tioa.notions.vocabRef;

public class vocabRefNode extends FactorNode implements Abstractifiable<vocabRef> {

	private ltoken id;					// Name of the vocabulary
	private actualNode actuals[];		// Actual parameters

	private vocabNode theVocab;			// Declaration of the vocabulary
	
	private renaming renaming;			// a renaming

	private vocabRef theVocabRef;	// the corresponding vocabRef

	public ltoken id() { return id; }
	public int nActuals() { return actuals.length; }
	public actualNode actual(int n) { return actuals[n]; }
	public vocabNode theVocab() { return theVocab; }
	/**
	 * The declaration can be linked only once; a second link raises InternalError.
	 */
	public void theVocab(vocabNode t) {
		if(theVocab != null)
			throw new InternalError("vocabRefNode.theVocab()");
		theVocab = t;
	}
	public renaming renaming() { return renaming; }
	public void renaming(renaming r) { renaming = r; }

	public vocabRef makeAbstract() {
		if(theVocabRef != null)
			return theVocabRef;
		theVocabRef = new vocabRef(
			theVocab.makeAbstract(),
			Abstractify.<actualNode,actual>map(actuals, new actual[actuals.length]),
			renaming);
		return theVocabRef;
	}

	public void set(ltoken t) { id = t; actuals = new actualNode[0]; locs(id); }
	public void set(ltoken t, ListNode<actualNode> a) {
		id = t; actuals = a.toArray(new actualNode[a.size()]); locs(id,a); 
	}
	public void copy(vocabRefNode v) { id = v.id; actuals = v.actuals; locs(v); }

	@Override
	public void setScope(Scope s) {
		super.setScope(s);
		id.setScope(s);
		for(int i=0; i<actuals.length; i++)
			actuals[i].setScope(s);
	}

	/**
	 * Returns the nth list element and marks it as starting a new factor only when n is 0; an
	 * index outside the list raises InternalError.
	 */
	public static vocabRefNode extract(ListNode<vocabRefNode> list, int n, int sym) {
		if(n >= 0 && list.size() > n) {
			vocabRefNode t = list.elementAt(n);
			t.newFactor(n==0);
			return t;
		} else throw new InternalError("vocabRefNode.extract");
	}
}
