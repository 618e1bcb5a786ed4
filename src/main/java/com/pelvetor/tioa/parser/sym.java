/*
 * Defines integer codes for the grammar's symbols in two groups: public terminal token codes and
 * package-private nonterminal codes. Both groups are numbered from 0 independently, so one number
 * names different symbols in each; for example, 9 is AUTOMATON as a token and actual as a
 * nonterminal. A code means something only once its group is known. Within each group the codes
 * are distinct and contiguous.
 */
package com.pelvetor.tioa.parser;

/**
 * Some terminal and nonterminal names differ only in case, such as INITIALLY and initially, and
 * Java treats them as separate fields.
 */
public class sym
{
    /**
     * Terminal codes fill 0 through 100, each used once. Declaration order is not numeric order:
     * ELSEIF = 18 follows ENSURING = 19, CLOSING = 94 and OPENING = 93 sit among the keywords, and
     * OPERATOR = 88 follows RBRACK = 92. Check the values, not the neighbours, before adding a
     * token; the next free code is 101.
     */
    public final static int
	EOF = 0, error = 1, MARK = 2, COMMA=3, SEMICOLON = 4,
	LPAREN = 5, RPAREN = 6, ARROW = 7, ASSIGN = 8, AUTOMATON = 9,
	BACKWARD = 10, CHOOSE = 11, COMPONENTS = 12, CONST = 13,
	DEFINES = 14, DO = 15, DURATION = 16, EFF = 17, ENSURING = 19,
	ELSEIF = 18, ENUMERATION = 20, EVOLVE = 21, FI = 22, 
	CLOSING = 94, FOR = 23, FORWARD = 24, FROM = 25, HIDDEN = 26,
	IMPORTS = 27, IN = 28, INITIALLY = 29, INPUT = 30,
	INTERNAL = 31, INVARIANT = 32, LET = 33, LOCAL = 34, OD = 35,
	OF = 36, OPERATORS = 37, OPENING = 93, OUTPUT = 38, PRE = 39, SIGNATURE = 40,
	SIMULATION = 41, STATES = 42, STOP = 43, TASKS = 44, TO = 45,
	TRAJDEF = 46, TRAJECTORIES = 47, TRANSITIONS = 49,
	TRAJECTORY = 48, TUPLE = 50, TYPE = 51, TYPES = 52,
	UNION = 53, URGENT = 54, VOCABULARY = 55, WHEN = 56,
	WHERE = 57, CASE = 58, DET = 59, FIRE = 60, FOLLOW = 61,
	IGNORE = 62, PROOF = 63, SCHEDULE = 64, START = 65, USING = 66,
	WHILE = 67, WITHCOMP = 68, YIELD = 69, IF = 70, THEN = 71,
	ELSE = 72, IFF = 73, IMPLICATION = 74, OR = 75, AND = 76,
	LT = 77, LTE = 78, GT = 79, GTE = 80, EQ = 81, NEQ = 82,
	PLUS = 83, MINUS = 84, TIMES = 85, DIVIDES = 86, POWER = 87,
	LBRACE = 89, RBRACE = 90, LBRACK = 91, RBRACK = 92, OPERATOR = 88,
	DOT = 95, COLON = 96, IDENTIFIER = 97, NUMERAL = 98,
	ALL = 99, EXISTS = 100;

    /**
     * Nonterminal codes run from $START = 0 to transProofEntry = 204 with no gaps. The first block
     * ends at wherecase = 149, the second runs from 150 to 179, and the proof block from 180 to
     * 204. Several lines are out of numeric order, such as actionName = 7 before actionHead = 4,
     * so a new nonterminal takes 205. With no access modifier, these fields are visible only
     * inside the parser package.
     */
    static final int 
        $START = 0, actionActuals = 1, actionName = 7, actionHead = 4, actionFormalsP = 3, 
        actionFormals = 2, actionSets = 6, actionSet = 5, actionType = 8, mixfixOp = 69, 
        optMarks = 76, marks = 68, actuals = 10, actualsP = 11, actual = 9, 
        assertion = 12, assignment = 13, 
        automatonDef = 14, automatonDef1 = 15, automatonDef2 = 16, 
        automatonName = 17, basicAutomaton = 18, basicAutomaton1 = 19, 
        basicAutomaton2 = 20, basicAutomaton3 = 21, bracketed = 22, 
        closeSym = 23, choice = 24, comparison = 25, component = 26, 
        componentDef = 27, componentFormals = 28, componentName = 29, 
        componentTag = 32, componentsS = 31, components = 30, 
        composition = 33, compoundType = 34, conditional = 35, 
        conjunction = 36, constFormal = 37, constructorDcl = 38, 
        disjunction = 39, effect = 40, elif = 41, elifs = 42, 
        ensuring = 43, evolve = 44, evolvePred = 45, evolvePreds = 46, 
        fieldDcl = 47, fieldDcls = 48, forClause = 49, formal = 50, 
        formals = 51, formalsP = 52, formalAction = 53, formalActions = 54, 
        funcDecl = 55, funcDecls = 56, funcDeclsS = 57, identifiers = 58, 
        idOrNumeral = 59, idsOrNumerals = 60, imports = 61, infixTerm = 62, 
        invariant = 63, initially = 64, lvalue = 67, loop = 66, 
        localVars = 65, name = 70, names = 71, opDcl = 72, opDcls = 73, 
        openSym = 74, opSym = 75, optTerms = 77, plainOperator = 78, postfixTerm = 79, 
        predicates = 82, predicatesS = 83, predicate = 81, 
        precondition = 80, prefixTerm = 84, primary = 85, program = 86, 
        program1 = 87, qualifiedVar = 88, quantifier = 89, replace = 90, 
        replaces = 91, secondary = 92, secondary1 = 93, secondary2 = 94, 
        selectOp = 95, shorthand = 96, signature = 97, simpleType = 98, 
        simpleTypes = 99, simulation = 100, somefixOp = 101, spec = 102, 
        state = 103, stateComponents = 104, statement = 105, states = 106, 
        task = 107, tasks = 108, tasksS = 109, term = 110, term1 = 111, 
        term2 = 112, term3 = 113, term4 = 114, term5 = 115, terms = 116, 
        trajectory = 117, trajectory1 = 118, trajectory2 = 119, 
        trajectory3 = 120, trajectoryName = 121, trajectories = 122, 
        transition = 123, transition1 = 124, transition2 = 125, 
        transition3 = 126, transitions = 127, type = 128, types = 129, 
        typeConstructor = 130, typeDcl = 131, typeDcls = 132, unit = 133, 
        urgency = 134, value = 135, varDcl = 136, variable = 137, 
        variableList = 138, variableLists = 139, vocabDef = 140, 
        vocab0 = 141, vocab1 = 142, vocab2 = 143, vocab3 = 144, vocabId = 145, 
        vocabRef = 146, vocabRefs = 147, where = 148, wherecase = 149, 

        compDetConditional = 150, compDetElif = 151, compDetElifs = 152, 
        compDetFire = 153, compDetProgram = 154, compDetProgramS = 155, 
        compDetStatement = 156, compDetWhile = 157, compInvocation1 = 158, 
        compInvocation2 = 159, compDetFollow = 160, compSchedule = 161, 
        declaration = 162, declarations = 163, ndrChoice = 164, 
        ndrConditional = 165, ndrConditionalY = 166, ndrElif = 167, 
        ndrElifY = 168, ndrElifs = 169, ndrElifsY = 170, ndrFire = 171, 
        ndrFollow = 172, ndrProgram = 173, ndrProgramY = 174, 
        ndrStatement = 175, ndrStatementY = 176, ndrWhile = 177, 
        ndrWhileY = 178, ndrYield = 179,

	// Proofs
	invocation=180, termActuals=181, namedInvocation=182,
	schedule=183, withBlock=184, proofConditional=185, 
	proofElif=186, proofElifs=187, proofEntries=188,
	proofFire=189, proofFireSubsts=190, proofFireSubst=191,
	proofFollow=192, proofAction=193, proofProgram=194,
	proofProgramS=195, proofStart=196, proofStartEntries=197,
	proofStartEntry=198, proofStatement=199, proofWhile=200, 
	simProof=201, simValue=202, trajProofEntry=203, 
	transProofEntry=204;
}
