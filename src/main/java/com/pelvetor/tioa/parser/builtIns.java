package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.Main;
import com.pelvetor.tioa.checker.checkVocab;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Hashtable;

/** A class to manage the built-in vocabularies.
**/
public class builtIns {
	/** The built-in vocabularies: triggering constructor name, arity
		and vocabulary name.
	**/
	private static info[] defs0 = 
		{new info("", 3, "NumericOps"),
		 new info("AugmentedReal", 0, "AugmentedReal"),
		 new info("Char", 0, "Character"), 
		 new info("Int", 0, "Integer"),
		 new info("Mset", 1, "Multiset"), 
		 new info("Nat", 0, "Natural"),
		 new info("Null", 1, "Null"), 
		 new info("Real", 0, "Real"),
		 new info("DiscreteReal", 0, "DiscreteReal"),
		 new info("Seq", 1, "Sequence"),
		 new info("Set", 1, "Set"), 
		 new info("String", 0, "String")};

	/**
	 * Looks up by vocabulary name, so "Integer" (arity 0) is a sort and "Multiset" (arity 1) is
	 * not.
	 */
	public static boolean isSort(String s) {
		info inf = getInfo(s);
		if (inf != null && inf.arity == 0) return true;
		return false;
	}

	/**
	 * For n = 2 this defines Array[I1, I2, E] with the operator __[__, __].
	 */
	private static String ArrayTemplate(int n) {
		String typeName = "Array["+indices("I",n)+", E]";
		return ("vocabulary Array"+n+" defines "+typeName+"\n"
			  +"  operators\n"
			  +"    __["+blanks(n)+"]: "+typeName+","+indices("I",n)+" -> E\n"
			  +"    assign: "+typeName+", "+indices("I",n)+", E -> "+typeName+"\n"
			  +"    constant: E -> "+typeName+"\n");
	}
	/**
	 * For n = 2 this defines Map[D1, D2, R]; the last sort is the range.
	 */
	private static String MapTemplate(int n) {
		String typeName = "Map["+indices("D",n)+", R]";
		return ("vocabulary Map"+n+" defines "+typeName+"\n"
			  +"  operators\n"
			  +"    empty: -> "+typeName+"\n"
			  +"    __["+blanks(n)+"]: "+typeName+", "+indices("D",n)+" -> R\n"
			  +"    update: "+typeName+", "+indices("D",n)+", R -> "+typeName+"\n"
			  +"    defined: "+typeName+", "+indices("D",n)+" -> Bool\n");
	}

	/** Return a string consisting of strings formed by concatenating
		<pre>[s<i>i</i>],</pre> for each <i>i</i>, inserting blanks between commas
	**/
	private static String indices(String s, int n) {
		// n must be at least 1; indices("D", 3) gives "D1, D2, D3".
		if (n < 1) throw new InternalError("builtIns.indices");
		String result = s+"1";
		for (int i=2; i<=n; i++) result = result+", "+s+i;
		return result;
	}

	/** Return a string consisting of "__" followed by n-1 sequences
	    of the form <pre>, __</pre>
	**/
	private static String blanks(int n) {
		// n must be at least 1; blanks(3) gives "__, __, __".
		if (n < 1) throw new InternalError("builtIns.blanks");
		String result = "__";
		for (int i=2; i<=n; i++) result = result+", __";
		return result;
	}

	/** A hashtable that maps a pair consisting of a sort constructor
		name and a subsort count to a vocabulary name. For example,
		the pair ("Seq", 1) may be mapped to "Sequence".
	**/
	private static Hashtable<vocabKey, String> defs = new Hashtable<vocabKey, String>();

	/** Add a vocabulary to {@link #defs defs}.
		@param vn The vocabulary to add.
		@return true if the vocabulary was added; false if this is a
				redundant vocabulary.
	**/
	private static boolean addVocab(vocabNode vn) {
		// A later vocabulary with the same constructor and subsort count replaces the earlier
		// name. The result only reports whether the key was new.
		boolean known = false;
		sortNode template = vn.defines();
		if (template != null) {
			vocabKey key = new vocabKey(template.constructor().id().toString(), 
										template.nSubsorts()); 
			String vocabName = defs.get(key);
			known = vocabName != null;
			defs.put(key, vn.name().toString());
		} 
		return !known;
	}

	/** Get a vocabulary by search specs as to what it defines.
		@param id the vocabulary constructor name.
		@param arity The number of arguments to the constructor.
		@return The node returned is the root of the parse tree for
		the vocabulary or null if there is no built-in vocabulary that meets
		the given characteristics.
	**/
	public static vocabNode getVocab(String id, int arity) {
		// Lookup order: vocabularies already registered, then the defs0 table, then Map or Array
		// with arity of at least 2.
		vocabKey key = new vocabKey(id, arity);
		String vocabName = defs.get(key);
		if (vocabName != null) {
			return specs.getVocabulary(vocabName);
		} else {
			String vName = null;
			for (int i=0; vName == null && i < defs0.length; i++) {
				if (id.equals(defs0[i].trigger) && arity == defs0[i].arity)
					vName = defs0[i].vocabName;
			}
			// Map or Array with arity 1 has no subscripts, so no vocabulary is built.
			if (vName == null && arity > 1) {
				if (id.equals("Map")) return pseudoVocab("Map", arity);
				if (id.equals("Array")) return pseudoVocab("Array", arity);
			} 
			return vName == null ? null : getVocab(vName);
		}
	}

	/** Get a vocabulary by built-in vocabulary name. This parses the
		vocabulary if it hasn't been parsed before.
		@param vocabName the name of the vocabulary.
		@return Abstract syntax tree (rooted a vocab node) or null if
			the name was not recognized as a built-in vocabulary name.
	**/
	public static vocabNode getVocab(String vocabName) {
		vocabNode t = null;
		info inf = getInfo(vocabName);
		if (inf == null) return t;
		// Each built-in is parsed only once. Parsing must leave the tree in specs under this name,
		// because it is read back from there.
		if (specs.parsedVocabulary(vocabName)) t = specs.getVocabulary(vocabName);
		else {
			parser scan = builtIns.getParser(vocabName);
			if (scan == null) throw new InternalError("builtIns.getVocab");
			// Built-in sources should always parse, so a failure becomes an InternalError rather
			// than a user error.
			try { scan.parse(); } catch (Exception e) {
				e.printStackTrace();
				throw new InternalError("builtIns.getVocab: "+e);
			}
			t = specs.getVocabulary(vocabName);
		}
		// Every fetch registers and checks the vocabulary again, even when it was already parsed.
		addVocab(t);
		checkVocab.check(t);
		return t;
	}

	/** Make a vocabulary for a Map or Array constructor at a given arity.
		@param constructorName The name of the constructor to be defined
			("Map" or "Array").
		@param arity The number of arguments to the constructor.
		@return The root node for the vocabulary, if it could be built.
	**/
	public static vocabNode pseudoVocab(String constructorName, int arity) {
		// The last argument is the element or range sort, so Map at arity 3 gives "Map2" with two
		// domain sorts.
		int nSubscripts = arity-1;
		String vocabName = constructorName+nSubscripts;
		if (specs.parsedVocabulary(vocabName)) return specs.getVocabulary(vocabName);

		String sourceText = null;
		if (constructorName.equals("Array")) sourceText = ArrayTemplate(nSubscripts);
		else if (constructorName.equals("Map")) sourceText = MapTemplate(nSubscripts);
		else return null;

		// The vocabulary text is generated in memory, not read from a resource file.
		parser scan = new parser(new tioaTokenizer(new StringReader(sourceText), vocabName));
		if (scan == null) throw new InternalError("builtIns.pseudoVocab");
		try { scan.parse(); } catch (Exception e) {
			e.printStackTrace();
			throw new InternalError("builtIns.pseudoVocab: "+e);
		}
		vocabNode vn = specs.getVocabulary(vocabName);
		if (vn == null || vn.name() == null) {
			System.out.println("pseudoVocab "+vn);
			System.out.println(sourceText);
			throw new InternalError("pseudoVocab "+vocabName);
		}
		addVocab(vn);
		checkVocab.check(vn);
		return vn;
	}

	public static parser getParser(String vocabName) {
		info inf = getInfo(vocabName);
		if (inf == null) return null;
		// Built-ins are read as resources through Main. An unknown name gives null; a missing file
		// is an InternalError.
		String fName = "Builtins/"+vocabName+".tioa";
		InputStream is = Main.getResourceAsStream(fName);
		if (is == null) throw new InternalError("Couldn't find file "+fName);
		return new parser(new tioaTokenizer(new InputStreamReader(is), fName));
	}

	private static String getVocabName(String trigger, int arity) {
		for (int i=0; i < defs0.length; i++) {
			if (trigger.equals(defs0[i].trigger) && arity == defs0[i].arity)
				return defs0[i].vocabName;
		}
		if (arity < 2) return null;
		if (trigger.equals("Map")) return "Map"+(arity-1);
		if (trigger.equals("Array")) return "Array"+(arity-1);
		return null;
	}

	private static info getInfo(String vocabName) {
		for (int i=0; i < defs0.length; i++) {
			if (defs0[i].vocabName.equals(vocabName)) return defs0[i];
		}
		String prefix =
			(vocabName.startsWith("Map") ? "Map" :
			 (vocabName.startsWith("Array") ? "Array" : null));
		if (prefix == null) return null;
		String ns = vocabName.substring(prefix.length());
		try {
			int n = Integer.parseInt(ns);
			if (n < 0) return null;
		} catch (NumberFormatException e) { return null; }
		return null;
	}
}
