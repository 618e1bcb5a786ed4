/*
 * Extends the base tokenizer with the keywords of the automaton language, registering each
 * spelling with its parser symbol in the inherited map before any token is read. Words are looked
 * up in lowercase, so these all-lowercase entries match keywords written in any case.
 */
package com.pelvetor.tioa.parser;

import java.io.Reader;

public class tioaTokenizer extends tokenizer {

    public tioaTokenizer(Reader r) {
        super(r);
	// The base constructor, run first through super, already declared := as a multi-character
	// lexeme; this entry gives it its ASSIGN symbol. Entries act as templates: nextToken reuses
	// only their symbol and spelling and builds a fresh token at the current location.
	enter(":=", sym.ASSIGN);
        enter("automaton", sym.AUTOMATON);
	enter("backward", sym.BACKWARD);
        enter("case", sym.CASE);
        enter("choose", sym.CHOOSE);
	enter("components", sym.COMPONENTS);
        enter("const", sym.CONST);
	enter("defines", sym.DEFINES);
	enter("do", sym.DO);
	enter("duration", sym.DURATION);
	enter("eff", sym.EFF);
	enter("elseif", sym.ELSEIF);
        enter("ensuring", sym.ENSURING);
	enter("evolve", sym.EVOLVE);
	enter("fi", sym.FI);
        enter("forward", sym.FORWARD);
	enter("from", sym.FROM);
	enter("local", sym.LOCAL);
	enter("hidden", sym.HIDDEN);
        enter("imports", sym.IMPORTS);
	enter("in", sym.IN);
	enter("initially", sym.INITIALLY);
	enter("input", sym.INPUT);
	enter("internal", sym.INTERNAL);
	enter("invariant", sym.INVARIANT);
	enter("let", sym.LET);
	enter("od", sym.OD);
	enter("operators", sym.OPERATORS);
	enter("output", sym.OUTPUT);
        enter("pre", sym.PRE);
	enter("signature", sym.SIGNATURE);
	enter("simulation", sym.SIMULATION);
        enter("states", sym.STATES);
	enter("stop", sym.STOP);
        enter("tasks", sym.TASKS);
        enter("to", sym.TO);
        enter("trajdef", sym.TRAJDEF);
	enter("trajectories", sym.TRAJECTORIES);
	enter("trajectory", sym.TRAJECTORY);
        enter("transitions", sym.TRANSITIONS);
	enter("type", sym.TYPE);
	enter("types", sym.TYPES);
	enter("urgent", sym.URGENT);
        enter("vocabulary", sym.VOCABULARY);
	enter("when", sym.WHEN);
	enter("where", sym.WHERE);

	enter("det", sym.DET);
	enter("fire", sym.FIRE);
	enter("follow", sym.FOLLOW);
	enter("schedule", sym.SCHEDULE);
	enter("while", sym.WHILE);
	enter("yield", sym.YIELD);

	// The spelling "with" maps to WITHCOMP rather than to a symbol named after the word.
	enter("with", sym.WITHCOMP);
	enter("proof", sym.PROOF);
	enter("ignore", sym.IGNORE);
	
	enter("start", sym.START);
	enter("using", sym.USING);
    }

    public tioaTokenizer(Reader r, String f) {
	// Delegating first means every keyword is entered before the file name that later token
	// locations carry is set.
	this(r);
	file = f;
    }
}
