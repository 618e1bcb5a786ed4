/*
 * Declares a whole specification: automata added and looked up by name, with LookupException on a
 * failed lookup, plus function declarations, a symbol table and a set of vocabularies.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.LookupException;

import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

public interface Spec extends ILElement {
    void addAutomaton(Automaton automaton);
    void addFuncDecls(Vector<FuncDecl> functions);

    Automaton getAutomaton(String name) throws LookupException;
    Vector<FuncDecl> getFuncDecls();
    Enumeration<Automaton> enumAutomata();
    int nAutomata();
    SymbolTable getSymbolTable();

    void addVocabulary(Vocabulary vocab);
    Set<Vocabulary> getVocabularies();
}
