package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicStatement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * This entry class for the NDR "yield..." syntax wraps a single term
 * and writes it back out as a <code>yield</code> statement.
 * A simple example of the <code>yield</code> syntax: 
 * <pre>
 * (yield i_sendLOCL (from "tk1") ( u ) { skip } )
 * </pre>
 */
public class NDRYield extends BasicStatement {
    protected Term term;

    /**
     * Only the single term is kept. Whatever it holds is written back as the yield statement's
     * content.
     */
    public NDRYield(Term term){
        this.term = term;
    }

    protected NDRYield(NDRYield that, ILInstanceFactory instancer) throws ILException{
        this.term = (Term)instancer.makeInstance(that.term);
    }

    public SValue toSValue(){
        // The output is a two-element list: the keyword "yield" and the term.
        return SExp.makeSList(SExp.makeSValue("yield"), this.term.toSValue());
    }
}
