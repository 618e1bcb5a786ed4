/*
 * Holds the surface text of keywords, delimiters and operator symbols as public constants, with no
 * state or methods. Code such as formal prints these strings instead of literals, for example
 * FORMAL_START, FORMAL_DELIMITER and FORMAL_END around a formal list, and TYPE_DELIMITER before
 * the type keyword.
 */
package com.pelvetor.tioa.notions;

/**
 * <b><!-- name -->lexical<!-- /name --></b>
 * <blockquote><!-- definition -->
 * A lexical is a sequence of characters in the input that represents
 * an item of the surface syntax of the language.
 * This file contains the string representations of keywords and
 * operator symbols in the surface language.  All definitions are
 * string constants.
 * <!-- /definition --></blockquote>
 */

public class lexical {
    
	// Here for the convenience of multiple modules in the system.
	public static final String AUTOMATON = "automaton";
	/**
	 * Each value is a compile-time constant, so Java inlines it into the classes that use it, and
	 * they must be recompiled after a change here.
	 */
	public static final String COMPONENT_INITIATOR = ":";
	public static final String COMPONENT_DELIMITER = ";";
	public static final String STATES = "states";
	public static final String STATES_DELIMITER = ",";
	public static final String COMPONENTS = "components";
	/**
	 * The text ":" is shared by COMPONENT_INITIATOR, TYPE_DELIMITER, SIGNATURE_DELIMITER and
	 * INVARIANT_INITIATOR, so a printed colon does not tell which role it had.
	 */
	public static final String TYPE_DELIMITER = ":";
	/**
	 * ASSIGN begins with the same colon as TYPE_DELIMITER, so any matcher that tries ":" before
	 * ":=" would split an assignment.
	 */
	public static final String ASSIGN = ":=";  // in variable decls.
	public static final String TYPE = "type";
	public static final String TYPES = "types";
	public static final String SIGNATURE = "signature";
	public static final String SIGNATURE_DELIMITER = ":";
	public static final String INITIALLY = "initially";
	public static final String TASKS = "tasks";
	public static final String TASK_DELIMITER = ";";
	/**
	 * TASK_START and TASK_END use braces, while PRECEDENCE_START and PRECEDENCE_END use the same
	 * brackets as LBRACK and RBRACK.
	 */
	public static final String TASK_START = "{";
	public static final String TASK_END = "}";
	public static final String TRANSITIONS = "transitions";
	public static final String TRANSITION_DELIMITER = "";
	public static final String PRECEDENCE_START = "[";
	public static final String PRECEDENCE_END = "]";
	public static final String PRECEDENCE_DELIMITER = ",";
	public static final String PREDICATE_DELIMITER = ";";
	public static final String LET = "let";
	public static final String BY = "by";
	public static final String BY_DELIMITER = ",";
	public static final String STATEMENT_DELIMITER = ";";
	public static final String CASE = "case";
	public static final String WHEN = "when";
	public static final String ARROW = "->";
	public static final String ENSURING = "ensuring";
	public static final String EVOLVE = "evolve";
	public static final String TO = "to";
	public static final String FOR = "for";
	public static final String DO = "do";
	public static final String CHOOSE = "choose";
	public static final String CHOOSE_DELIMITER = ",";
	public static final String WHERE = "where";
	/**
	 * FORMAL_START, ACTUAL_START and RENAMING_START are all "(", and their END partners are all
	 * ")", so lists of each kind print with the same brackets.
	 */
	public static final String FORMAL_START = "(";
	public static final String FORMAL_END = ")";
	public static final String FORMAL_DELIMITER = ",";
	public static final String OD = "od";
	public static final String ELSE = "else";
	public static final String IF = "if";
	public static final String THEN = "then";
	public static final String FI = "fi";
	public static final String IN = "in";
	public static final String ENUMERATION = "enumeration";
	public static final String ENUMERATION_DELIMITER = ",";
	public static final String TUPLE = "tuple";
	public static final String UNION = "union";
	public static final String TRAJECTORIES = "trajectories";
	public static final String TRAJECTORY = "trajectory";
	public static final String TRAJECTORY_DELIMITER = "";
	public static final String DURATION = "duration";
	public static final String STOP = "stop";
	public static final String INVARIANT = "invariant";
	public static final String INVARIANT_INITIATOR = ":";
	public static final String URGENT = "urgent";
	public static final String TRAJDEF = "trajdef";
	public static final String SIMULATION = "simulation";
	public static final String SIMULATION_SEPARATOR = ": ";
	public static final String DEFINES = "defines";
	/**
	 * final static and static final mean the same in Java; the order of the modifiers has no
	 * effect.
	 */
	public final static String ACTUAL_START = "(";
	public final static String ACTUAL_END = ")";
	public final static String ACTUAL_DELIMITER = ",";
	public final static String IMPORTS = "imports";
	public final static String OPERATORS = "operators";
	public final static String OPERATOR_DELIMITER = ",";
	public final static String VOCABULARY = "vocabulary";
	public final static String VOCABREF_SEPARATOR = ",";
	public final static String INPUT = "input";
	public final static String OUTPUT = "output";
	public final static String INTERNAL = "internal";
	public final static String ACTION_DELIMITER = "";
	public final static String HIDDEN = "hidden";
	public final static String HIDDEN_DELIMITER = ",";
	public final static String LOCAL = "local";
	public final static String CONST = "const";
    public final static String DECLARATION_DELIMITER = ","; 
	public final static String RENAMING_START = "(";
	public final static String RENAMING_END = ")";
	public final static String RENAMING_DELIMITER = ",";
	public static final String VARIABLE_DELIMITER = ",";
	public final static String PRE = "pre";
	public final static String EFF = "eff";
    
	// Keywords
    
	public static final String BACKWARD = "backward";
	public static final String D = "d";
	public static final String DIVIDES = "/";
	public static final String DOT = ".";
	/**
	 * In Java source a doubled backslash is one backslash, so EXISTS is the two characters
	 * backslash and E, and INFINITY starts with a single backslash.
	 */
	public static final String EXISTS = "\\E";
	public static final String FALSE = "false";
	public static final String FORWARD = "forward";
	public static final String INFINITY = "\\infty";
	public static final String MARK = "__";
	public static final String MINUS = "-";
	public static final String PLUS = "+";
	/**
	 * POWER "**" starts with TIMES "*", so matching the shorter symbol first would read ** as two
	 * multiplications.
	 */
	public static final String POWER = "**";
	/**
	 * AND and OR mirror each other: "/\\" and "\\/" each hold one slash and one backslash, in
	 * opposite order.
	 */
	public static final String AND = "/\\";
	/**
	 * IFF "<=>" begins with LTE "<=", which begins with LT "<", and IFF ends with IMPLICATION
	 * "=>", so only longest-first matching reads these apart.
	 */
	public static final String IFF = "<=>";
	public static final String IMPLICATION = "=>";
	public static final String OR = "\\/";
	public static final String START = "start";
	public static final String TIMES = "*";
	public static final String TRUE = "true";
    
	// Relations
	
	public static final String ALL = "\\A";
	public static final String ELSEIF = "elseif";
	public static final String EQ = "=";
	public static final String FROM = "from";
	public static final String GT = ">";
	public static final String GTE = ">=";
	public static final String LBRACK = "[";
	public static final String RBRACK = "]";
	public static final String LT = "<";
	public static final String LTE = "<=";
	/**
	 * NEQ "~=" starts with NOT "~", just as GTE ">=" starts with GT ">".
	 */
	public static final String NEQ = "~=";
	public static final String NOT = "~";
	public static final String OF = "of";

	// Delimiters
	public static final String COMMA = ",";


	// Other keywords
	
	public static final String DET = "det";
	public static final String FIRE = "fire";
	public static final String FOLLOW = "follow";
	public static final String IGNORE = "ignore";
	public static final String PROOF = "proof";
	public static final String SCHEDULE = "schedule";
	public static final String USING = "using";
	public static final String WHILE = "while";
	public static final String WITHCOMP = "with";
	/**
	 * WITHCOMP holds the text with, so unlike most entries here its constant name differs from its
	 * value.
	 */
	public static final String YIELD = "yield";
    
} // lexical
