/*
 * Statement that halts the simulation with a message: its compiled form prints the message to
 * standard error and throws a SimException.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.il.nodes.BasicStatement;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

public
class ErrorMessage extends BasicStatement
			   implements Compilable {
    protected String msg;

    public
    ErrorMessage(
	String msg
    ) {
	this.msg = msg;
    }

    public
    Executable compile(Executable after)
    throws SimException {
	// The continuation is not kept, because execution never gets past the throw.
	return new ErrorExec();
    }


    class ErrorExec implements Executable {
	public
	void execute(ExecControl c)
	throws SimException, ExecProduct {
	    System.err.println(msg);
	    throw new SimException("This is an error -- holding execution");
	}

    }


    /**
     * The IL form and the s-expression form both render only "Error", without the message.
     */
    public
    String toILForm() {
	return "Error";
    }


    public
    SValue toSValue() {
	return new SString("Error");
    }

}
