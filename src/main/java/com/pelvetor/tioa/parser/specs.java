package com.pelvetor.tioa.parser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps track of specifications.  Starting with a set of primary files,
 * computes the needed input files to fill out the spec.
 */
public class specs
{
	/**
	 * All state is static, so a run holds a single spec and nothing here clears it.
	 */
	private static Vector<String> toParse = new Vector<String>(); /* list of spec names */
	private static Vector<String> primaryFiles = new Vector<String>(); /* list of primary file names */
	private static Vector<String> parsed  = new Vector<String>(); /* list of actually parsed specs */
	/**
	 * toParse only grows, so this cursor stays valid. Names before it have already been handed
	 * out.
	 */
	private static int nextToParse = 0; /* index of next spec to parse */
	private static Vector<unitNode> units = new Vector<unitNode>();	/* List of units in the spec in order */
	private static Hashtable<String, vocabNode> vocabs = new Hashtable<String, vocabNode>();	/* named vocabularies */
	private static Hashtable<String, automatonDefNode> automata = new Hashtable<String, automatonDefNode>(); /* named automata */
	
	public static int nToParse() { return toParse.size(); }	/* how many specs to parse */
	public static int nUnits() { return units.size(); }	/* how many units */

	/** @return i<sup>th</sup> parsed unit */
	public static unitNode unit(int n) {
		return units.elementAt(n);
	}
	
	/**
	 * Add an AST for a unit-of-analysis to the specs.
	 * return false if a unit of that kind and name had already been added
	 */
	public static boolean put(unitNode n) {
		// The unit is kept in order even when put then reports a duplicate name.
		units.addElement(n);
		String specName = "";

		switch (n.unitKind())
		{
		case automaton:
			specName = n.automaton().name().toString();
			// Hashtable.put replaces the earlier entry, so a duplicate name leaves the later
			// automaton registered and returns false.
			if (specs.automata.put(specName, n.automaton()) != null) {
				return false;
			} else {
				parsed.addElement(specName.intern());
				return true;
			}
		case vocabulary:
			specName = n.vocabulary().name().toString();
			if (specs.vocabs.put(specName, n.vocabulary()) != null) {
				return false;
			} else {
				parsed.addElement(specName.intern());
				return true;
			}
		}
		// Other unit kinds are not registered by name and always count as new.
		return true;
	} /* put */

	/**
	 * @return vocabulary with id <code>vocabName</code> or <code>null</code>
	 * if no such vocabulary exists 
	 */
	public static vocabNode getVocabulary(String vocabName) {
		vocabNode vn = vocabs.get(vocabName);
		if (vn == null) {
			// Built-in vocabularies are cached on first request but not added to parsed, so
			// parsedVocabulary stays false for them.
			vn = builtIns.getVocab(vocabName);
			if (vn != null) 
				vocabs.put(vocabName, vn);
		}
		return vn;
	} /* getVocabulary */
	
	/** @return <code>true</code> if the file vocabName has been parsed */
	public static boolean parsedVocabulary(String vocabName) {
		return (parsed.contains(vocabName));
	}
	
	public static automatonDefNode getAutomaton(String name) {
		return automata.get(name);
	} /* getAutomaton */

	/**
	 * Store the name of the file containing a primary unit-of-analysis.
	 */
	public static void needPrimaryFile(String fName) {
		// Assumes the name ends in ".tioa": "clock.tioa" gives spec "clock". A name shorter than
		// five characters throws.
		String specName = fName.substring(0, fName.length() - ".tioa".length());
		if (!toParse.contains(specName) && !parsed.contains(specName)) {
			toParse.addElement(specName);
			// The full file name, extension included, is what primary() matches against.
			primaryFiles.addElement(fName);
		}
	}
	
	/** @return true iff file <code>name</code> holds a primary unit of analysis */
	public static boolean primary(String name) {
		return primaryFiles.contains(name);
	}

	/**
	 * Store the name of file that needs to be parsed to build the specs.
	 */
	public static void needSource(String name) {
		name = name.intern();
		// Names already queued or already parsed are ignored, so each spec is queued at most once.
		if (!toParse.contains(name) && !parsed.contains(name)) {
			toParse.addElement(name);
		}
	} /* needSource */

	/**
	 * Get the next file that needs to be parsed.
	 * @return name or the empty string if no more
	 */
	public static String nextToParse() {
		// Skips queued names that were parsed in the meantime. The cursor moves past each returned
		// name, so none is returned twice. An empty string means the queue is exhausted.
		do {
			if (nextToParse >= toParse.size())
				return "";
			else if (!parsed.contains(toParse.elementAt(nextToParse))) {
				return toParse.elementAt(nextToParse++);
			} else {
				++nextToParse;
			}
		} while (true);
	} /* nextToParse */
	
}
