package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.List;

/**
 * A reference to a vocabulary by name, with the actual sorts of its parameters.
 */
public class BasicVocabRef extends BasicILElement implements VocabRef {
    protected String name;
    /**
     * The list is stored as passed, not copied.
     */
    protected List<Sort> actuals;

    public BasicVocabRef(String name, List<Sort> actuals) {
        this.name = name;
        this.actuals = actuals;
    }

    /**
     * Written as (vocabulary name (actuals sortId*)), the form the parser reads.
     */
    public SValue toSValue() {
        SList sorts = SExp.makeSList(SExp.makeSValue("actuals"));
        // actuals must not be null; an empty list writes (actuals). Name V with sort s gives
        // (vocabulary V (actuals s)).
        for (Sort s : actuals)
            sorts.add(SExp.makeSValue(s.getId()));
        return SExp.makeSList(SExp.makeSValue("vocabulary"), SExp.makeSValue(name), sorts);
    }
}
