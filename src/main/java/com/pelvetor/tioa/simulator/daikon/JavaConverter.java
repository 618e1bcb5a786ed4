/*
 * Turns an IL term tree into a Java expression string, or null when the term cannot be expressed
 * that way. convert lazily builds a shared static visitor and an operator-name map, stores the
 * caller's automaton-variable list on the visitor, then walks the term. Each application term is
 * wrapped in parentheses, and its operator is rendered through the name map. A quantifier anywhere
 * in the tree throws an unchecked exception that unwinds the whole walk, and convert turns it into
 * null.
 */
package com.pelvetor.tioa.simulator.daikon;

import com.pelvetor.tioa.il.ILVisitor;
import com.pelvetor.tioa.il.nodes.ApplicationTerm;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.LiteralTerm;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.QuantifierTerm;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.util.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Converts <code>Term</code> objects to a Java equivalent, if possible.
 * <p>
 Not convertible:
 <ul>
  <li>When a quantifier is encountered.</li>
 </ul>
 </p><p>
 * Variables that are not automaton variables are written as
 * <code>anIndex:</code> followed by the name of their sort.
 * </p><p>
 * Use static method {@link #convert} to convert a <code>Term</code> to a Java
 * equivalent.
 </p>
 */
public class JavaConverter {
    
    
    /**
     * The isDebugEnabled checks around this logger in convert keep the message strings from being
     * built when debug output is off.
     */
    private static final com.pelvetor.tioa.util.logger.IOACategory debug = 
        com.pelvetor.tioa.util.logger.IOACategory.getInstance(
            JavaConverter.class.getName());
    
    /**
     * List of translations from original Tioa names to Java names.
     */
    private static Map opNames;
    
    /**
     * A single instance serves every call, so its autVars field holds whatever list the most
     * recent convert call assigned.
     */
    private static JavaVisitor visitor;
    
    /**
     * Set by initialize, so the visitor and the name map are built only once, on the first convert
     * call.
     */
    private static boolean initialized = false;
    
    /**
     * Always throws, so the class can only be used through its static methods.
     */
    private JavaConverter() {
        throw new Error();
    }
    
    /**
     * Converts a {@link Term} to a Java equivalent, if possible.
     * @param term a {@link com.pelvetor.tioa.il.nodes.Term}
     * @param autVars used to determine whether a variable is an automaton
     * variable. If it isn't, it is written as <code>anIndex:</code> followed by
     * its sort name.
     * @return a String that is the Java equivalent to <code>term</code>, or null
     * if it does not have one that this class handles.
     */
    public static String convert(Term term, List autVars) {
        if (!initialized) {
            initialize();
        }
        
        Object result = null;
        if (debug.isDebugEnabled()) {
            debug.debug("Trying: " + term.toString());
        }
        try {
            // This must be assigned before visiting, because visitVariable reads autVars;
            // otherwise the list from the previous call would decide which names are kept.
            visitor.autVars = autVars;
            result = visitor.visit(term);
        } catch (JavaVisitException jve) {
            if (debug.isDebugEnabled()) {
                debug.debug("VisitException");
            }
            result = null;
        }
        
        if (debug.isDebugEnabled()) {
            debug.debug("Result " + result);
        }
        
        // visit returns Object, and anything that is not a String is reported as null.
        if (result instanceof String) {
            return (String)result;
        } else {
            return null;
        }
    }
    
    private static void initialize() {
        if (initialized) {
            return;
        }
        visitor = new JavaVisitor();
        initialized = true;
        /*
         * Initialize the translations array
         */
        opNames = new HashMap();
        // Keys are the name1 strings of operators; for example, the conjunction operator is
        // written as && and equality as ==.
        addOpName("nil", "null");
        addOpName("~", "!");
        addOpName("=", "==");
        addOpName("/\\", "&&");
        addOpName("~=", "!=");
        addOpName("\\/", "||");
        addOpName("~", "!");
    }
    
    /**
     * A second put for the same name replaces the earlier translation.
     */
    private static void addOpName(String ioaName, String javaName) {
        opNames.put(ioaName, javaName);
    }
    
    /**
     * Unchecked, so it can pass out of visitor methods whose signatures return Object and still
     * reach the catch in convert.
     */
    static class JavaVisitException extends RuntimeException {
        public JavaVisitException() {
            super();
        }
    }
    
    /**
     * Produces strings for each node kind; application terms recurse into their operator and
     * operands through visit.
     */
    static class JavaVisitor extends ILVisitor {
        
        /**
         * Checked with contains, so membership follows the variables' equals method.
         */
        public List autVars = new ArrayList();
        public JavaVisitor() {
            super();
        }
        
        public Object visitApplicationTerm(ApplicationTerm term) {
            StringBuffer result = new StringBuffer();
            // Copied into a new Vector, so the removals in the mixfix case do not change the
            // term's own operand list.
            Vector opands = new Vector(term.getOperands());
            Operator op = term.getOperator();
            result.append('(');
            
            if (debug.isDebugEnabled()) {
                debug.debug("VisitApplicationTerm: " + 
                    term.toSValue().toString());
            }
            
            // the 0x40 and 0x80 bits mark mixfix operands before and after the operator
            switch (op.getType() &
                    (~0x80) & (~0x40)) {
                // Masking clears the two mixfix flag bits, so a type of 0x44 still selects case 4,
                // and the flags are read again inside that case.
                case 0 : {
                    result.append(visit(op));
                    break;
                }
                // Uses getName rather than visitOperator, so constants get neither the name-map
                // translation nor the enum suffix.
                case 6 : {
                    com.pelvetor.tioa.util.Assert.assertTrue(opands.size() == 0,
                        "Constants have no operands");
                    result.append(op.getName());
                    break;
                }
                case 1 : {
                    debug.debug("VisitApplicationTerm: Infix");
                    com.pelvetor.tioa.util.Assert.assertTrue(opands.size() == 2,
                        "Infix ops have 2 operands");
                    ILElement op1 = (ILElement)opands.get(0);
                    ILElement op2 = (ILElement)opands.get(1);
                    // Membership becomes an index search in the second operand. For example, x \in
                    // a gives (UtilMDE.ArraysMDE.indexOf(x, a) >= 0).
                    if (op.getName1().equals("\\in")) {
                        // TODO for sets, etc. need some translation here
                        result.append("UtilMDE.ArraysMDE.indexOf(")
                            .append(visit(op1)).append(", ")
                            .append(visit(op2)).append(")");
                        result.append(" >= 0"); 
                    } else {
                        // Operator between operands, separated by spaces. For example, = applied
                        // to x and y gives (x == y).
                        result.append(visit(op1));
                        result.append(' ');
                        result.append(visit(op));
                        result.append(' ');
                        result.append(visit(op2));
                    }
                    break;
                }
                case 2 : {
                    debug.debug("VisitApplicationTerm: Prefix");
                    com.pelvetor.tioa.util.Assert.assertTrue(opands.size() == 1,
                        "Prefix ops have 1 operand");
                    ILElement op1 = (ILElement)opands.get(0);
                    // For example, ~ applied to p gives (! p).
                    result.append(visit(op));
                    result.append(' ');
                    result.append(visit(op1));
                    break;
                }
                case 3 : {
                    debug.debug("VisitApplicationTerm: Postfix");
                    com.pelvetor.tioa.util.Assert.assertTrue(opands.size() == 1,
                        "Postfix ops have 1 operand");
                    ILElement op1 = (ILElement)opands.get(0);
                    result.append(visit(op1));
                    result.append(' ');
                    result.append(visit(op));
                    break;
                }
                case 4 : {
                    debug.debug("VisitApplicationTerm: Mixfix");
                    // Each flag moves the first or last operand outside the two name parts. That
                    // operand is removed from the copy, so the loop prints only the inner
                    // operands, separated by commas. For example, a type of 0x44 with operands a
                    // and i and names [ and ] gives (a[i]).
                    boolean mfBefore = (op.getType() & 0x40)
                        != 0;
                    boolean mfAfter = (op.getType() & 0x80) != 0;
                    Term tBefore = null;
                    Term tAfter = null;
                    if (mfBefore) {
                        tBefore = (Term)(opands.get(0));
                        opands.remove(0);
                        // TODO for sets, etc. need some translation here
                        result.append(visit(tBefore));
                    }
                    if (mfAfter) {
                        tAfter = (Term)opands.get(opands.size() - 1);
                        opands.remove(opands.size() - 1);
                    }
                    result.append(op.getName1());
                    for (java.util.Iterator i = opands.iterator(); 
                        i.hasNext(); ) {
                        // TODO for sets, etc. need some translation here
                        result.append(visit((Term)i.next()));
                        if (i.hasNext()) {
                            result.append(", ");
                        }
                    }
                    result.append(op.getName2());
                    if (mfAfter) {
                        result.append(visit(tAfter));
                    }
                    debug.debug(result);
                    break;
                }
                // Conditional terms become a Java ternary. For example, operands p, x and y give
                // (p ? x : y).
                case 7 : {
                    // Assumes 3 operands for an IF term
                    Assert.assertTrue(opands.size() == 3, "If ops have 3 operands");
                    ILElement pred = (ILElement)opands.get(0);
                    ILElement op1 = (ILElement)opands.get(1);
                    ILElement op2 = (ILElement)opands.get(2);
                    result.append(visit(pred))
                                         .append(" ? ")
                                         .append(visit(op1))
                                         .append(" : ")
                                         .append(visit(op2));
                    break;
                }
                // Other types print the operator and then each operand, each preceded by a space.
                default : {
                    debug.debug("Doing default handling");
                    result.append(visit(op));
                    for (java.util.Iterator i = opands.iterator(); i.hasNext();
                        ) {
                        Term opand = (Term)i.next();
                        result.append(" ");
                        result.append(visit(opand).toString());
                    }
                }
            }
            result.append(')');
            return result.toString();
        }
        
        public Object visitQuantifierTerm(QuantifierTerm qt) {
            
            // Quantified terms have no translation, so this aborts the walk instead of returning a
            // partial string.
            throw new JavaVisitException();
        }

        public Object visitVariable(Variable variable) {
            // Automaton variables keep their names. Any other variable is written as anIndex:
            // followed by its sort name, so an Int index becomes anIndex:Int.
            if (autVars.contains(variable)) {
                return variable.getName();
            } else {
                return "anIndex:" + variable.getSort().getName();
            }
        }
        
        public Object visitVarRefTerm(VarRefTerm ref) {
            
            /*
             * Here is the place where we might deny that the <code>ref</code>
             * variable is an automaton variable and thus not translate it.
             */
            return visit(ref.getRefVariable());
        }
        
        public Object visitLiteralTerm(LiteralTerm term) {
            // Goes through Double, so a literal value of 3 is written as 3.0.
            return new Double(term.getValue()).toString();
        }
        
        public Object visitOperator(Operator op) {
            
            String n1 = op.getName1();
            Object result = "";
            // An operator without an entry in the map keeps its name1 unchanged.
            result = opNames.get(n1);
            
            if (result == null) {
                result = n1;
            }
            
            // Enum constants get their sort appended. For example, red with range Color becomes
            // red:Color.
            if (op.getRange().isEnum()) {
                result = result + ":" + op.getRange().getName();
            }
            return result;
        }
        
    }
    
}
