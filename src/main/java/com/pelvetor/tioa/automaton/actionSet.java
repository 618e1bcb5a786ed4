package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.lexical;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A set of actions named by an action name with actual parameters and a where-clause, as in a
 * task or a hidden statement: "send(i, m) where i < n".
 */
public class actionSet extends Unit implements SPrintable {
    private String name;
    private action theAction;
    private term[] actuals;
    private term where;

    /** The name of the actions. */
    public String name() { return name; }

    /** theAction is the action named, whose id toSValue writes. */
    public actionSet(final String name, final action theAction, final term[] actuals,
                     final term where) {
        this.name = name;
        this.theAction = theAction;
        this.actuals = actuals;
        this.where = where;
    }

    @Override
    public prettyprinter print(final prettyprinter pp) {
        pp.fill().put(name);
        // actuals must be non-null. With no actuals only the name is printed, without parentheses.
        if (actuals.length > 0) {
            pp.blank(0).fill(1).put("(").list(actuals, ",").put(")").end();
        }
        // where is dereferenced here and in toSValue without a check, so the constructor must be
        // given a term, such as true, and never null.
        if (!where.isTrue()) {
            pp.blank().fill().put(lexical.WHERE).blank().print(where).end();
        }
        return pp.end();
    }

    @Override
    public iprinter print(final iprinter ip) {
        return toSValue().print(ip);
    }

    /** (aN (actuals ...) (where ...)), leaving out a true where, and empty actuals without it. */
    @Override
    public SValue toSValue() {
        SList list = SExp.makeSList(theAction.idToSValue());
        // A non-true where forces the actuals entry even when it is just (actuals), so a where
        // entry always comes third.
        if (actuals.length > 0 || !where.isTrue()) {
            SList list1 = SExp.makeSList(SExp.makeSValue("actuals"));
            for (int i = 0; i < actuals.length; i++) {
                list1.add(actuals[i].toSValue());
            }
            list.add(list1);
        }
        if (!where.isTrue()) {
            list.add(SExp.makeSList(SExp.makeSValue(lexical.WHERE), where.toSValue()));
        }
        return list;
    }
}
