package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Every node of the intermediate language. The parser hands each extension list to
 * parseExtension, and getSpec sets the spec and initializes every element once the whole tree
 * exists.
 */
public interface ILElement extends SPrintable {
    void parseExtension(SList sexp, ILParser parser) throws ILException, SExpException, IOException;
    void setSpec(Spec spec);
    Spec getSpec();
    /**
     * Runs after the whole tree exists and the spec is set, so it can rely on the tree being
     * complete.
     */
    void initialize() throws ILException;
    String toILForm() throws ILException;
    String toSourceForm() throws ILException;
    void writeILForm(PrintWriter w) throws ILException, IOException;
    void writeSourceForm(PrintWriter w) throws ILException, IOException;
    /**
     * f keeps a map from originals to their instances, so a node reached twice yields one
     * instance.
     */
    ILElement makeInstance(ILInstanceFactory f) throws ILException;
}
