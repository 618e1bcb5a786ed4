/*
 * Holds a whole specification: a symbol table, automata keyed by name, a set of vocabularies and a
 * list of function declarations. Automata are looked up by name and enumerated for serialization.
 * toSValue emits the symbol table, then every automaton, then the simulation relations and
 * invariants gathered from all of them. The factory constructor and internalSurgery rebuild the
 * automaton table from instanced automata and re-key each one by its own name.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class BasicSpec extends BasicILElement implements Spec {
    protected SymbolTable st;
    protected Hashtable<String, Automaton> automata;
    protected Set<Vocabulary> vocabularies;
    protected Vector<FuncDecl> funcDecls;

    public BasicSpec() {
        st = new BasicSymbolTable();
        automata = new Hashtable<String, Automaton>();
        vocabularies = new HashSet<>();
        funcDecls = new Vector<FuncDecl>();
    }

    @Override
    public void addAutomaton(Automaton aut) {
        // Keyed by name, so adding a second automaton with the same name replaces the first.
        automata.put(aut.getName(), aut);
    }

    @Override
    public SymbolTable getSymbolTable() {
        return st;
    }

    @Override
    public Automaton getAutomaton(String id) throws LookupException {
        Automaton aut = automata.get(id);
        if (aut == null) {
            // A missing name is reported as an exception rather than a null return.
            throw new LookupException(id, "automaton");
        }
        return aut;
    }

    @Override
    public Enumeration<Automaton> enumAutomata() {
        return automata.elements();
    }

    @Override
    public int nAutomata() {
        return automata.size();
    }

    @Override
    public void addVocabulary(Vocabulary vocabulary) {
        vocabularies.add(vocabulary);
    }

    @Override
    public Set<Vocabulary> getVocabularies() {
        // Read-only view; changes must go through addVocabulary.
        return Collections.unmodifiableSet(vocabularies);
    }

    @Override
    public void addFuncDecls(Vector<FuncDecl> funcDecls) {
        // Replaces, rather than appends to, any earlier list, and copies it so that later changes
        // to the caller's vector do not reach this spec.
        this.funcDecls = new Vector<FuncDecl>(funcDecls);
    }

    @Override
    public Vector<FuncDecl> getFuncDecls() {
        // Returns a copy, so edits by the caller do not alter the stored list.
        return new Vector<FuncDecl>(funcDecls);
    }

    @Override
    public void writeILForm(PrintWriter writer) throws ILException, IOException {
        iprinter ip = new iprinter(writer);
        ILUnparser.unparseSpec(this, ip);
        ip.flush();
    }

    @Override
    public void writeSourceForm(PrintWriter writer) throws ILException, IOException {
        throw new RuntimeException("ILtoIOA  and ILtoSource not implemented for TIOA");
    }

    @Override
    protected ILElement internalMakeInstance(ILInstanceFactory factory)
            throws ILException {
        return factory.instanceSpec(this);
    }

    protected BasicSpec(Spec source, ILInstanceFactory factory) throws ILException {
        st = (SymbolTable)factory.makeInstance(source.getSymbolTable());
        automata = new Hashtable<String, Automaton>();
        // Vocabularies and function declarations are copied as collections, but their elements are
        // shared with source; only the symbol table and the automata go through the factory.
        vocabularies = new HashSet<>(source.getVocabularies());
        funcDecls = new Vector<FuncDecl>(source.getFuncDecls());
        Enumeration elements = factory.instanceEnumeration(source.enumAutomata());
        while (elements.hasMoreElements()) {
            addAutomaton((Automaton)elements.nextElement());
        }
    }

    @Override
    protected ILElement internalSurgery(ILInstanceFactory factory)
            throws ILException {
        // No need to memoize

        st = (SymbolTable)factory.makeInstance(st);
        // The old table is kept so its automata can be instanced while the new table is being
        // filled.
        Hashtable oldAutomata = automata;
        automata = new Hashtable<String, Automaton>();
        Enumeration<Automaton> elements = factory.instanceEnumeration(oldAutomata.elements());
        while (elements.hasMoreElements()) {
            addAutomaton(elements.nextElement());
        }
        return this;
    }

    @Override
    public SValue toSValue(){
        SList retval = new SList();
        retval.add(SExp.makeSValue("tioa"));

        retval.add(getSymbolTable().toSValue());

        // Sets collect the relations and invariants, so one returned by several automata is
        // emitted once, as judged by the set. Their output order follows set iteration, not
        // automaton order.
        Set<SimulationRelation> relations = new HashSet<SimulationRelation>();
        Set<Invariant> invariants = new HashSet<Invariant>();
        Enumeration elements = this.enumAutomata();
        while (elements.hasMoreElements()) {
            Automaton aut = (Automaton) elements.nextElement();

            // Relations are gathered whether this automaton is on the specification side or the
            // implementation side.
            relations.addAll(aut.getSpecSimulations());
            relations.addAll(aut.getImplSimulations());

            invariants.addAll(aut.getInvariants());

            retval.add(aut.toSValue());
        }

        for (Iterator i = relations.iterator(); i.hasNext();){
            SimulationRelation rel = (SimulationRelation) i.next();
            retval.add(rel.toSValue());
        }

        for (Iterator i = invariants.iterator(); i.hasNext();){
            Invariant inv = (Invariant) i.next();
            retval.add(inv.toSValue());
        }

        return retval;
    }
}
