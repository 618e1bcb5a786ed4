/*
 * Expands each factor of identifiers into one fieldNode per identifier.
 */
package com.pelvetor.tioa.parser;

public class fieldListNode extends FactoredListNode<fieldNode,ltoken> {
    protected void addFactor(ListNode<ltoken> factor, ltoken note) {
	for (int n = 0; n < factor.size(); n++) {
	    fieldNode elem = fieldNode.extract(factor, n);
            // Only the first element of a factor is flagged as starting a new factor; note is
            // appended once per element, so both vectors stay aligned.
            elem.newFactor(n == 0);
	    v.addElement(elem);
	    this.note.addElement(note);
        }
    }
}
