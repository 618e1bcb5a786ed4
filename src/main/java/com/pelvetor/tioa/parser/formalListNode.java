/*
 * Expands each factor into one formalNode per identifier through formalNode.extract.
 */
package com.pelvetor.tioa.parser;

public class formalListNode extends FactoredListNode<formalNode,ltoken> {
    protected void addFactor(ListNode<ltoken> factor, ltoken note) {
	for (int n = 0; n < factor.size(); n++) {
	    formalNode elem = formalNode.extract(factor, n);
            // Only the first element of each factor is flagged as a new factor, and note is
            // recorded once per element, so v and note stay parallel.
            elem.newFactor(n == 0);
	    v.addElement(elem);
	    this.note.addElement(note);
        }
    }
}
