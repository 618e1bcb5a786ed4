/*
 * Holds a named list of invariant terms for one automaton. The text printer writes each term on
 * its own line, separated by semicolons. The S-expression form first conjoins all the terms into
 * one, through booleans.conjoin, and stores that result in a field. Every later call to toSValue
 * reuses the stored conjunction.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

public class invariant extends Unit
{
    private String automatonName;
    private term[] invariants;
    /**
     * Built lazily by toSValue and then kept. Changing invariants after the first call would not
     * update it.
     */
    private term invariantConjunction = null;
    private String invName = "";

    public invariant(String name, term[] invariants, String automatonName)
    {
        this.invName = name;
        this.invariants = invariants;
        this.automatonName = automatonName;
    }

    public prettyprinter print(prettyprinter pp)
    {
        pp.align().fill().put("invariant").blank().put("of").blank();
        pp.put(automatonName).put(":").end();
        // Every term except the last is followed by ";". With three terms, the first two get
        // semicolons and the third does not.
        for (int i=0; i < invariants.length - 1; i++) {
            pp.eol().print(invariants[i]).put(";");
        }
        // The array must hold at least one term. If it is empty, length - 1 is -1 and the index
        // throws.
        return pp.eol().print(invariants[invariants.length - 1]).end();
    }

    public iprinter print(iprinter ip)
    {
        return this.toSValue().print(ip);
    }

    public SValue toSValue()
    {
        if (invariantConjunction == null) {
            invariantConjunction =  booleans.conjoin(invariants);
        }
        // The layout is ("invariant" invName automatonName conjunction).
        SList list = SExp.makeSList(SExp.makeSValue("invariant"));
        list.add(SExp.makeSValue(invName));
        list.add(SExp.makeSValue(automatonName));
        list.add(invariantConjunction.toSValue());
        return list;
    }
}
