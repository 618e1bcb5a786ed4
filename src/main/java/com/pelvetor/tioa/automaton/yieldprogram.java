/*
 * A program whose s-expression form is a list headed by "det" followed by each statement's form.
 */
package com.pelvetor.tioa.automaton;

import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

public class yieldprogram
		extends program
{

	public yieldprogram(statement[] statements)
	{
		super(statements);
	}
    
    public iprinter print(iprinter ip)
    {
		// Printing goes through the s-expression built by toSValue.
		return toSValue().print(ip);
    }
    
    public SValue toSValue()
    {
		SList list = SExp.makeSList(SExp.makeSValue("det"));
		for (int i = 0; i < statements.length; i++)
			list.add(statements[i].toSValue());
		return list;
    }
}
