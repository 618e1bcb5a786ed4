/*
 * Holds static operators for the boolean connectives and builders that make terms from them while
 * simplifying trivial cases. The array builders fold left to right through the binary builders,
 * which drop true or false operands and equal operands.
 */
package com.pelvetor.tioa.notions;

public class booleans {
    
	/**
	 * Entry n holds n+1 copies of boolSort, so index 2 backs the binary operators, index 1 the
	 * unary one and index 0 the constants.
	 */
	private static signature[] boolSigs = new signature[]{
        new signature(sort.boolSort),
        new signature(sort.boolSort,sort.boolSort),
        new signature(sort.boolSort,sort.boolSort,sort.boolSort),
        new signature(sort.boolSort,sort.boolSort,sort.boolSort,
                      sort.boolSort)
    };
    
	// The operators bool -> bool and bool * bool -> bool
    
	public static operator andOp =
    new operator(opSym.andSym,boolSigs[2]);
	public static operator falseOp =
    new operator(opSym.falseSym,boolSigs[0]);
	
	// The term versions of the Constants
	
	public static term falseTerm = term.make(falseOp);
    
	// rest of the operators
	
	public static operator iffOp =
    new operator(opSym.iffSym,boolSigs[2]);
	public static operator impliesOp =
    new operator(opSym.impliesSym,boolSigs[2]);
	public static operator notOp =
    new operator(opSym.notSym,boolSigs[1]);
	public static operator orOp =
    new operator(opSym.orSym,boolSigs[2]);
	public static operator trueOp =
    new operator(opSym.trueSym,boolSigs[0]);
	public static term trueTerm = term.make(trueOp);
    
	// These build terms, simplifying trivial cases.
    
	public static term negate(term operand) {
		// A term whose kind is 0 and whose operator is notOp loses its negation, so negating not p
		// yields p rather than not not p.
		if (operand.isTrue())
			return falseTerm;
		else if (operand.isFalse())
			return trueTerm;
		else if (operand.kind() == 0 &&
                 operand.op().equals(notOp))
			return operand.arg(0);
		else
			return term.make(notOp,operand);
	}
    
	/**
	 * Empty input gives trueTerm; for [p, true, q] the fold computes conjoin(p, true) = p, then
	 * conjoin(p, q) = and(p, q).
	 */
	public static term conjoin(term[] terms) {
		if (terms.length == 0)
                return trueTerm;
        else {
                term result = terms[0];
                for (int i = 1; i < terms.length; i++)
					result = conjoin(result,terms[i]);
                return result;
		}
	}
    
	public static term disjoin(term[] terms) {
		if (terms.length == 0)
			return falseTerm;
		else {
			term result = terms[0];
			for (int i = 1; i < terms.length;i++)
				result = disjoin(result,terms[i]);
			return result;
		}
	}
	
	public static term imply(term[] antecedants,term consequent) {
		if (antecedants.length == 0)
			return consequent;
		else {
			term antecedant = conjoin(antecedants);
			return imply(antecedant,consequent);
		}
	}
    
	// The term binary versions of the above
    
	public static term conjoin(term left,term right) {
		// Check order matters: conjoin(false, true) returns left, which is false, because
		// right.isTrue is tested before isFalse.
		if (left.isTrue())
			return right;
		else if (right.isTrue() || left.equals(right))
			return left;
		else if (left.isFalse() || right.isFalse())
			return falseTerm;
		else
			return term.make(andOp,left,right);
	}
    
	public static term disjoin(term left,term right) {
		if (left.isFalse())
			return right;
		else if (right.isFalse() || left.equals(right))
			return left;
		else if (left.isTrue() || right.isTrue())
			return trueTerm;
		else
			return term.make(orOp,left,right);
	}
    
	public static term imply(term antecedant,term consequent) {
		// A true antecedent is kept; only a false antecedent or a true consequent short-cuts the
		// result.
		if (antecedant.isFalse())
			return trueTerm;
		else if (consequent.isTrue())
			return consequent;
		else
			return term.make(impliesOp,antecedant,consequent);
	}
    
} // booleans
