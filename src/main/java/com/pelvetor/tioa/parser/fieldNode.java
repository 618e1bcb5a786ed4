/*
 * Parse node pairing an identifier token with a sort node, created for each identifier of a factor
 * by extract.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.util.Factorable;

public class fieldNode extends FactorNode implements Factorable {
    private ltoken id;
    private sortNode sort;

    public ltoken id() { return id; }
    public sortNode sort() { return sort; }

    public fieldNode(ltoken id, sortNode s) {
	this.id = id;
	this.sort = s;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	id.setScope(s);
	sort.setScope(s);
    }

    public static fieldNode extract(ListNode<ltoken> list, int n) {
        // Valid indices run from 0 to size-1, and every identifier takes the same sort from the
        // list's info; any other index throws InternalError.
        if (n >= 0 && list.size() > n) {
            return new fieldNode(list.elementAt(n), (sortNode)list.info());
        } else {
            throw new InternalError("fieldNode.extract");
        }
    }
}
