/*
 * Checks vocabularies and references to them, declaring their symbols in the shared symbol table.
 * check works through the type formals, the defined sort, the imports, the sorts and the
 * operators, and records the outcome in the node's status. checkVocabRef checks the referenced
 * vocabulary through check, then maps its type formals to the actual sorts and extends the
 * reference's scope with the vocabulary's declarations.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.renaming;
import com.pelvetor.tioa.parser.Node;
import com.pelvetor.tioa.parser.formalNode;
import com.pelvetor.tioa.parser.operatorNode;
import com.pelvetor.tioa.parser.sortDclNode;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.parser.specs;
import com.pelvetor.tioa.parser.termNode;
import com.pelvetor.tioa.parser.vocabNode;
import com.pelvetor.tioa.parser.vocabRefNode;
import com.pelvetor.tioa.util.error;

/**
 * Checks a vocabulary and declares, in its scope, its type parameters, the sort it defines, the
 * vocabularies it imports, its sorts and its operators.
 */
public class checkVocab {

    private static symTable syms = symTable.get();

    /**
     * A vocabulary is checked once; later calls return the result.
     */
    public static boolean check(vocabNode v) {
	// CHECKING_SYMBOLS is set before any recursion. A vocabulary reached again during its own
	// check, for example through an import cycle, therefore gets false instead of looping.
	if (v.status() != Node.status.UNCHECKED) return v.status() == Node.status.OK;
	v.setStatus(Node.status.CHECKING_SYMBOLS);
	// ok is combined with &=, so later parts are still checked and their errors reported after a
	// failure.
	boolean ok = true;
	for (int i = 0; i < v.nFormals(); i++)
	    if (v.formal(i).kind() == formal.kind.TYPE)
		ok &= checkSort.declare(v.formal(i).type());
	sortNode d = v.defines();
	if (d != null) {
	    for (int i = 0; i < d.nSubsorts(); i++)
		ok &= checkSort.declare(d.subsort(i));
	    syms.declare(d.constructor());
	    ok &= checkSort.declare(d);
	}
	for (int i = 0; i < v.nImports(); i++)
	    ok &= checkVocabRef(v.imports(i));
	for (int i = 0; i < v.nSorts(); i++) {
	    sortDclNode sd = v.sort(i);
	    ok &= checkSort.declare(sd.theSortNode());
	    if (sd.theShorthand() != null)
		ok &= checkShorthand.now(sd.theSortNode(), sd.theShorthand());
	}
	for (int i = 0; i < v.nOperators(); i++) {
	    operatorNode op = v.operator(i);
	    // A duplicate is reported only for operators whose signature passes the check.
	    if (!checkSort.sig(op.sig())) ok = false;
	    else if (!syms.declare(op)) {
		error.msg(op, "duplicate operator " + op.id());
		ok = false;
	    }
	}
	return v.setFinalStatus(ok);
    }

    /**
     * Checks the referenced vocabulary and declares its symbols in the scope of the reference,
     * with its type parameters renamed to the actual types.
     */
    public static boolean checkVocabRef(vocabRefNode r) {
	vocabNode v = specs.getVocabulary(r.id().toString());
	if (v == null) {
	    error.msg(r.id(), "undefined vocabulary " + r.id());
	    return r.setFinalStatus(false);
	}
	r.theVocab(v);
	if (!check(v)) return r.setFinalStatus(false);
	if (r.nActuals() != v.nFormals()) {
	    error.msg(r.id(), "wrong number of parameters for vocabulary " + r.id());
	    return r.setFinalStatus(false);
	}
	boolean ok = true;
	// Example: a vocabulary with type formal T, referenced with actual Int, maps T to the abstract
	// sort of Int.
	renaming rn = new renaming(r.nActuals());
	for (int i = 0; i < r.nActuals(); i++) {
	    formalNode f = v.formal(i);
	    termNode a = r.actual(i).term();
	    if (f.kind() != formal.kind.TYPE) {
		error.msg(a, "only types can be actual parameters of vocabulary " + r.id());
		ok = false;
	    } else if (checkTerm.thisSort(a, predefined.typeSort))
		rn.add(f.type().makeAbstract(), a.makeAbstractSort());
	    else ok = false;
	}
	// The renaming is frozen and stored on the reference even when a parameter failed. Only the
	// extension of the scope is skipped.
	rn.freeze();
	r.renaming(rn);
	if (ok) syms.extend(r.scope(), v.scope(), rn);
	return r.setFinalStatus(ok);
    }
}
