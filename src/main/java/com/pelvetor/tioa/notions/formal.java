/*
 * Wraps one formal parameter declaration of one of five kinds: a constant term, an operator, a
 * sort, a sort constructor or a variable. Each constructor sets theKind and only the matching
 * field, and every selector throws InternalError when asked for the field of another kind. The
 * sort, equality, printing and S-expression code all switch on theKind, and the static print lays
 * out a whole formal list, using a factoring to print some entries in a shortened form.
 */
package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * This class is responsible for formal parameter declarations (formals)
 */

public class formal extends Unit implements SPrintable {

	public enum kind {
		CONST,
		OP,
		TYPE,
		TYPECON,
		VAR
	}

    /**
     * Decides which one of the five fields below is set; the other four keep their default null.
     */
    private kind theKind;
    
	private term constant;
    private operator op;
    private sort type;
    private sortConstructor typeCon;
    private variable var;
    
	// Selectors
    
	public kind kind() {
		return theKind;
	}
    
	public String kind2String() {
		switch(theKind) {
            case CONST:
				return "const";
            case OP:
				return "operator";
            case TYPE:
				return "type";
            case TYPECON:
				return "type constructor";
            case VAR:
				return "variable";
            default:
				throw new InternalError("formal.kind2String");
		}
	}
    
	public term constant() {
		if (theKind != formal.kind.CONST)
			throw new InternalError("formal.constant");
		else
			return constant;
	}
    
	public operator op() {
		if (theKind != formal.kind.OP)
			throw new InternalError("formal.op");
		else
			return op;
	}
    
	public sort type() {
		if (theKind != formal.kind.TYPE)
			throw new InternalError("formal.type");
		else
			return type;
	}
    
	public sortConstructor typeCon() {
		if (theKind != formal.kind.TYPECON)
			throw new InternalError("formal.typeCon");
		else
			return typeCon;
	}
    
	public variable var() {
		if (theKind != formal.kind.VAR)
			throw new InternalError("formal.var");
		else
			return var;
	}
    
	public formal(term t) {
		theKind = formal.kind.CONST;
		constant = t;
	}
    
	public formal(operator o) {
		theKind = formal.kind.OP;
		op = o;
	}
    
	public formal(sort s) {
		theKind = formal.kind.TYPE;
		type = s;
	}
	
	public formal(sortConstructor s) {
		theKind = formal.kind.TYPECON;
		typeCon = s;
	}
    
	public formal(variable v) {
		theKind = formal.kind.VAR;
		var = v;
	}
    
	// The sort of a formal.
	
	public sort sort() {
		// Only CONST, TYPE and VAR have a sort; an OP or TYPECON formal throws InternalError here.
		switch(theKind) {
            case CONST:
				return constant.sort();
            case TYPE:
				return sort.typeSort;
            case VAR:
				return var.sort();
            default:
				throw new InternalError("formal.sort");
		}
	}
    
	public boolean equals(Object obj) {
		return obj instanceof formal ? equals((formal) obj) : false;
	}
    
	public boolean equals(formal f) {
		// Formals of different kinds are never equal, so only the one field selected by theKind is
		// compared.
		if (f == null || f.theKind != theKind)
			return false;
		else {
			switch(theKind) {
                case CONST:
					return constant.equals(f.constant);
                case OP:
					return op.equals(f.op);
                case TYPE:
					return type.equals(f.type);
                case TYPECON:
					return typeCon.equals(f.typeCon);
                case VAR:
					return var.equals(f.var);
                default:
					throw new InternalError("formal.equals");
			}
		}
	}
    
	/**
	 * Compares sorts position by position, not the formals themselves, so a variable and a
	 * constant of the same sort match; null arrays or different lengths give false, and an OP or
	 * TYPECON entry throws through sort().
	 */
	public static boolean sameTypes(formal[] f1, formal[] f2) {
		if (f1 == null || f2 == null || f1.length != f2.length)
			return false;
		for (int i = 0; i < f1.length; i++)
            if (!f1[i].sort().equals(f2[i].sort()))
				return false;
		return true;
	}
    
	public prettyprinter print(prettyprinter pp) {
		switch(theKind) {
            case CONST:
				return pp.fill().put("const").blank()
					.print(constant).end();
            case OP:
				return pp.print(op);
            case TYPE:
				return pp.fill().print(type).put(lexical.TYPE_DELIMITER)
					.blank().put("type").end();
            case TYPECON:
				return pp.print(typeCon);
            case VAR:
				return pp.print(var);
            default:
				throw new InternalError("formal.print(prettyprinter)");
		}
	}
	
	public static prettyprinter print(prettyprinter pp,
                                      formal[] list, factoring f) {
		// fill(1) opens a group that the final end() closes, and a delimiter goes before each
		// entry after the first.
		pp.fill(1).put(lexical.FORMAL_START);
		boolean inFactor = false;
		for (int i = 0; i < list.length; i++) {
			if (i > 0)
	            pp.put(lexical.FORMAL_DELIMITER).blank();
			// An entry where f.last(i) holds is printed in full and closes any open shortened
			// group; the others print only a type or a variable id inside one, so for x then y
			// with last false then true, x prints by id and y in full.
			if (f.last(i)) {
	            list[i].print(pp);
	            if (inFactor) pp.end();
	            inFactor = false;
			}
			else {
	            if (!inFactor) pp.fill();
	            switch(list[i].theKind) {
                    case TYPE:
						pp.print(list[i].type);
						break;
                    case VAR:
						pp.put(list[i].var.id());
						break;
                        default:
                            pp.flush();
                            throw new InternalError("formal: factored print");
	            }
	            inFactor = true;
			}
		}
		return pp.put(lexical.FORMAL_END).end();
	}
    
	public iprinter print(iprinter ip) {
		return toSValue().print(ip);
	}
    
	public SValue toSValue() {
		switch(theKind) {
            case CONST:
				// A CONST formal is wrapped in a list headed by const so that it is told apart
				// from a bare term; the other kinds use their own S-expression.
				SList constantList =
                SExp.makeSList(SExp.makeSValue("const"));
				constantList.add(constant.toSValue());
				return constantList;
            case OP:
				return op.toSValue();
            case TYPE:
				return type.toSValue();
            case TYPECON:
				return typeCon.toSValue();
            case VAR:
				return var.toSValue();
            default:
				throw new InternalError("formal.print(iprinter)");
		}
	}
	
} // formal
