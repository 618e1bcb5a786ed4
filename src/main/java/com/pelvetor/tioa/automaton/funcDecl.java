/*
 * Describes one defined operator: the operator, its formal variables, a factoring of those formals
 * and a defining term. The prettyprinter overloads render it as op(formals) = def, and printDecls
 * writes a whole array behind a single "let". The iprinter overloads go through toSValue and
 * vecToSValue, which build list forms of the same data.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.notions.Unit;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

public class funcDecl extends Unit implements SPrintable
{
    private operator op;
    protected variable[] formals;
    /**
     * Used only by the text printer, to group the formals. toSValue leaves it out.
     */
    private factoring formalFactors;
    private term def;

    public operator op()          { return op; }
    public int nFormals()         { return formals.length; }
    public variable formal(int n) { return formals[n]; }
    public factoring formalFactors() { return formalFactors; }
    public term def()             { return def; }

    public funcDecl(operator op, variable[] formals,
            factoring formalFactors, term def)
    {
        this.op            = op;
        this.formals       = formals;
        this.formalFactors = formalFactors;
        this.def           = def;
    }

    public prettyprinter print(prettyprinter pp)
    {
        pp.fill().print(op.id());
        // An operator with no formals prints as op = def, with no empty parentheses.
        if (formals.length > 0) {
            pp.blank(0).put("(");
            variable.print(pp, formals, formalFactors);
            pp.put(")");
        }
        return pp.blank().put("=").blank().print(def).end();
    }

    public static prettyprinter printDecls(prettyprinter pp, funcDecl[] vec)
    {
        // An empty array prints nothing at all, not even a bare "let" or a line break.
        if (vec.length == 0) return pp;
        return pp.eol().fill().put("let").blank().blist(vec,";").end();
    }

    public iprinter print(iprinter ip)
    {
        return toSValue().print(ip);
    }

    public static iprinter print(funcDecl[] vec, iprinter ip)
    {
        return vecToSValue(vec).print(ip);
    }

    public static SValue vecToSValue(funcDecl[] vec)
    {
        // Unlike printDecls, this still returns a list for an empty array: the one-element list
        // ("let").
        SList list = SExp.makeSList(SExp.makeSValue("let"));
        for (int i = 0; i < vec.length; i++) {
            list.add(vec[i].toSValue());
        }
        return list;
    }

    public SValue toSValue()
    {
        // The layout is (op formal1 ... formalN def). With two formals x and y the list has four
        // elements, and the defining term is always last.
        SList list = SExp.makeSList(op.toSValue());
        for (int c = 0; c < formals.length; c++) {
            list.add(formals[c].toSValue());
        }
        list.add(def.toSValue());
        return list;
    }

}
