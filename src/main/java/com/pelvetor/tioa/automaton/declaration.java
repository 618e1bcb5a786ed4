/*
 * Keeps two names and an optional array of actual terms, and renders them in two ways. toSValue
 * builds a flat S-expression list, which the iprinter overload prints. The prettyprinter overload
 * writes the text form compName = handleName, followed by the actuals in brackets.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

public class declaration extends Unit
{
    private String compName, handleName;
    private term[] actuals;

    public String compName() { return compName; }
    public String handleName() { return handleName; }

    public declaration(String compN, String handleN, term[] acts)
    { compName = compN; handleName = handleN; actuals = acts;  }

    @Override
    public SValue toSValue()
    {
        SList list = new SList();
        list.add(SExp.makeSValue(compName));
        list.add(SExp.makeSValue(handleName));
        // When actuals is null, the list holds only the two names. An empty array gives the same
        // result.
        if (actuals != null) {
            for (int i = 0; i < actuals.length; i++) {
                list.add(actuals[i].toSValue());
            }
        }
        return list;
    }

    public iprinter print(iprinter ip)
    {
        return toSValue().print(ip);
    }

    public prettyprinter print(prettyprinter pp)
    {
        pp.fill().put(compName).blank().put("=");
        pp.blank().put(handleName);
        // The bracketed group is written only when the array exists. Its own fill(1) block is
        // closed by the inner end(), so the final end() closes the block opened by fill() above.
        if (actuals != null) {
            pp.blank(0).fill(1).put("[").list(actuals,",").put("]").end();
        }
        return pp.end();
    }
}
