/*
 * Gives statements an IL writer that unparses them through ILUnparser into an iprinter wrapped
 * around the given writer, then flushes it.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;

import java.io.IOException;
import java.io.PrintWriter;

public abstract class BasicStatement extends BasicILElement implements Statement {

    public void writeILForm(PrintWriter writer) throws ILException, IOException {
        iprinter ip = new iprinter(writer);
        ILUnparser.unparseStatement(this, ip);
        ip.flush();
    }
}
