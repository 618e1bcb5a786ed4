package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicStatement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * This is the entry class used to handle an extended syntax while
 * statement for a nondeterministic refinement (hereafter, NDR)
 * mapping.  An example of the syntax appears in the following:
 * <pre>
 * (while 
 *		(!= b pending "size" 0)
 *		{
 *			(yield i_sendOUT ( h a ) 
 * 				{ 
 * 					(let h b pending "first_key")
 * 					(let a b pending "first_value")
 * 					skip 
 * 				}
 * 			)
 * 		}
 * )
 * </pre>
 *
 * @see BasicStatement
 */

public class NDRWhile extends BasicStatement {

	private static final IOACategory cat
						= IOACategory.getInstance(NDRWhile.class.getName());

	/**
	 * The boolean predicate for the <code>while</code> loop.
	 */
	protected Term pred;
	/**
	 * The subprogram for the <code>while</code> loop.
	 */
	protected Program prog;
	/**
	 * Creates a new <code>NDRWhile</code> instance.
	 *
	 * @param pred a <code>Term</code> value
	 * @param prog a <code>Program</code> value
	 */
	public NDRWhile(Term pred, Program prog) {
		// prog must be non-null, because the debug line below reads its statements.
		this.pred = pred;
		this.prog = prog;
		cat.debug("new NDRWhile, size = " + prog.getStatements().size());
	}

	/**
	 * The copy constructor instances both the predicate and the body, so the copy shares neither
	 * with the source.
	 */
	protected NDRWhile(NDRWhile that, ILInstanceFactory instancer) throws ILException {
		this.pred = (Term) instancer.makeInstance(that.pred);
		this.prog = (Program) instancer.makeInstance(that.prog);
	}

	public SValue toSValue() {
		// The output is a three-element list: the keyword "while", the predicate and the body.
		return SExp.makeSList(SExp.makeSValue("while"), pred.toSValue(),
																										prog.toSValue());
	}

}
