package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.declaration;
import com.pelvetor.tioa.notions.term;

/**
 * Declaration binding a handle name to a component name, with an optional list of argument terms.
 */
public class declarationNode extends Node implements Abstractifiable<declaration> {
    private ltoken handleName;
    private ltoken compName;
    private termNode[] vars;

    public ltoken handleName() { return handleName; }
    public ltoken compName() { return compName; }
    public termNode term(int n) { return vars[n]; }
    /**
     * No argument list (null vars) counts as 0 terms, just as an empty list does.
     */
    public int nTerms() { return vars == null ? 0 : vars.length; }

    public void set(ltoken n, ltoken s, ListNode<termNode> l) {
        locs(n, l);
        handleName = n;
        compName = s;
        vars = l.toArray(new termNode[l.size()]);
    }

    public void set(ltoken n, ltoken s) {
        locs(n, s);
        handleName = n;
        compName = s;
        // Null vars marks a declaration written without an argument list.
        vars = null;
    }

    /**
     * Return the abstract equivalent of this parse node.<br>
     * @returns a new Object of type declaration that corresponds to this parse node
     */
    public declaration makeAbstract() {
        // This stays null when there is no argument list, and the abstract declaration then gets
        // null parameters.
        term[] paramTerms = (term[])null;

        // if there exist any terms for this component declaration
        if(vars != null)
            // map each term node of this declaration to a term object
            paramTerms = Abstractify.map(vars, new term[vars.length]);

        // return an abstract declaration object
        return new declaration(handleName.toString(), compName.toString(), paramTerms);
    }
}
