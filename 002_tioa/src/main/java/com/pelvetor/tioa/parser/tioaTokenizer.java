package com.pelvetor.tioa.parser;

import java.io.Reader;

/**
 * Adds the automaton-language keywords to the base table. Keys are lower case, because word
 * lexemes are looked up lower-cased.
 */
public class tioaTokenizer extends tokenizer {

    public tioaTokenizer(Reader r) {
        super(r);
	// ":=" must also be defined in the base tokenizer, so that it reaches the lookup as a single
	// lexeme.
	enter(":=", 8);
        enter("automaton", 9);
	enter("backward", 10);
        enter("case", 58);
        enter("choose", 11);
	enter("components", 12);
        enter("const", 13);
	enter("defines", 14);
	enter("do", 15);
	enter("duration", 16);
	enter("eff", 17);
	enter("elseif", 18);
        enter("ensuring", 19);
	enter("evolve", 21);
	enter("fi", 22);
        enter("forward", 24);
	enter("from", 25);
	enter("local", 34);
	enter("hidden", 26);
        enter("imports", 27);
	enter("in", 28);
	enter("initially", 29);
	enter("input", 30);
	enter("internal", 31);
	enter("invariant", 32);
	enter("let", 33);
	enter("od", 35);
	enter("operators", 37);
	enter("output", 38);
        enter("pre", 39);
	enter("signature", 40);
	enter("simulation", 41);
        enter("states", 42);
	enter("stop", 43);
        enter("tasks", 44);
        enter("to", 45);
        enter("trajdef", 46);
	enter("trajectories", 47);
	enter("trajectory", 48);
        enter("transitions", 49);
	enter("type", 51);
	enter("types", 52);
	enter("urgent", 54);
        enter("vocabulary", 55);
	enter("when", 56);
	enter("where", 57);

	enter("det", 59);
	enter("fire", 60);
	enter("follow", 61);
	enter("schedule", 64);
	enter("while", 67);
	enter("yield", 69);

	enter("with", 68);
	enter("proof", 63);
	enter("ignore", 62);
	
	enter("start", 65);
	enter("using", 66);
    }

    public tioaTokenizer(Reader r, String f) {
	this(r);
	// file is set after this(r), so the tokens stored during construction carry no file. nextToken
	// makes fresh tokens instead.
	file = f;
    }
}
