/*
 * Holds the keyword strings as public static final String constants. Each one pairs a constant
 * name with the literal text it stands for.
 */
package com.pelvetor.tioa.il;

/**
 * The constants are compile-time constants, so Java inlines their values into every class that
 * references them. Changing a value therefore requires recompiling those classes. All the values
 * are distinct, so each string maps back to exactly one constant.
 */
public class ILConstants {
    public static final String KEYW_ACTIONS = "actions";
    public static final String KEYW_ACTUALS = "actuals";
    public static final String KEYW_ALL = "all";
    public static final String KEYW_APPLY = "apply";
    public static final String KEYW_ASSIGN = "assign";
    public static final String KEYW_AUTOMATON = "automaton";
    public static final String KEYW_BACKWARD = "backward";
    public static final String KEYW_CASE = "case";
    public static final String KEYW_CHOOSE = "choose";
    public static final String KEYW_COMPOSE = "compose";
    public static final String KEYW_CONST = "const";
    public static final String KEYW_CONSTRUCTORS = "constructors";
    /**
     * The value is "sim_entry", not text derived from the constant's name. It sits alongside the
     * other sim_ values, such as those of KEYW_SIM_TRANS_ENTRY and KEYW_SIM_TRAJ_ENTRY.
     */
    public static final String KEYW_CORRESP = "sim_entry";
    public static final String KEYW_DEFINES = "defines";
    /**
     * The value is the short form "det", unlike neighbours such as "discrete" and "duration" that
     * are full words.
     */
    public static final String KEYW_DET = "det";
    public static final String KEYW_DISCRETE = "discrete";
    public static final String KEYW_DURATION = "duration";
    /**
     * Also a short form, "eff", as are "pre", "lit", "ref" and "ops" elsewhere in the list.
     */
    public static final String KEYW_EFF = "eff";
    public static final String KEYW_ENSURING = "ensuring";
    public static final String KEYW_ENUM = "enum";
    public static final String KEYW_EXEMPTING = "exempting";
    public static final String KEYW_EXISTS = "exists";
    public static final String KEYW_EVOLVE = "evolve";
    public static final String KEYW_FIRE = "fire";
    public static final String KEYW_FOLLOW = "follow";
    public static final String KEYW_FOR = "for";
    public static final String KEYW_FORMALS = "formals";
    public static final String KEYW_FORWARD = "forward";
    /**
     * Unlike the entries around it, this one does not follow alphabetical order by constant name,
     * so the order of the list carries no meaning.
     */
    public static final String KEYW_LOCALS = "locals";
    public static final String KEYW_HIDDEN = "hidden";
    /**
     * "id" is also a prefix of "ignore" and "imports", so any matching done on these strings must
     * compare whole words.
     */
    public static final String KEYW_ID = "id";
    public static final String KEYW_IF = "if";
    public static final String KEYW_IGNORE = "ignore";
    public static final String KEYW_IMPORTS = "imports";
    public static final String KEYW_INITIALLY = "initially";
    public static final String KEYW_INFIX = "infix";
    public static final String KEYW_INPUT = "input";
    public static final String KEYW_INTERNAL = "internal";
    public static final String KEYW_INVARIANT = "invariant";
    public static final String KEYW_LIT = "lit";
    public static final String KEYW_LET = "let";
    public static final String KEYW_MIXFIX = "mixfix";
    public static final String KEYW_OPS = "ops";
    public static final String KEYW_OUTPUT = "output";
    public static final String KEYW_POSTFIX = "postfix";
    public static final String KEYW_PRE = "pre";
    public static final String KEYW_PREFIX = "prefix";
    public static final String KEYW_PROOF = "proof";
    public static final String KEYW_REF = "ref";
    public static final String KEYW_RENAME = "rename";
    public static final String KEYW_SCHEDULE = "schedule";
    public static final String KEYW_SCOPE = "scope";
    public static final String KEYW_SELECT = "select";
    public static final String KEYW_SIM = "sim";
    public static final String KEYW_SIM_FIRE = "sim_fire";
    public static final String KEYW_SIM_FOLLOW = "sim_follow";
    public static final String KEYW_SIM_TRANS_ENTRY = "sim_trans_entry";
    public static final String KEYW_SIM_TRAJ_ENTRY = "sim_traj_entry";
    public static final String KEYW_SORTS = "sorts";
    public static final String KEYW_STATES = "states";
    public static final String KEYW_STOP = "stop";
    public static final String KEYW_SUBSCOPE = "subscope";
    /**
     * "task" and "tasks" are separate constants, and one value is a prefix of the other.
     */
    public static final String KEYW_TASK = "task";
    public static final String KEYW_TASKS = "tasks";
    public static final String KEYW_TIOA = "tioa";
    public static final String KEYW_TRANSITIONS = "transitions";
    /**
     * The only value with an upper-case letter. A comparison with String.equals, which is
     * case-sensitive, would not accept "trajdef" for it.
     */
    public static final String KEYW_TRAJDEF = "trajDef";
    public static final String KEYW_TRAJECTORIES = "trajectories";
    public static final String KEYW_TUPLE = "tuple";
    public static final String KEYW_URGENT = "urgent";
    public static final String KEYW_UNION = "union";
    public static final String KEYW_USING = "using";
    /**
     * The literal "vars" that varTable writes as the header of its iprinter output has the same
     * text as this value.
     */
    public static final String KEYW_VARS = "vars";
    /**
     * The value is the full word "vocabulary", while the constant name uses the shortened VOCAB.
     */
    public static final String KEYW_VOCAB = "vocabulary";
    public static final String KEYW_WHERE = "where";
    public static final String KEYW_WHILE = "while";
    public static final String KEYW_WITH = "with";
    public static final String KEYW_YIELD = "yield";
}
