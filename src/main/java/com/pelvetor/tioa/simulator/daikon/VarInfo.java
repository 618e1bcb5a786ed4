package com.pelvetor.tioa.simulator.daikon;

import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.simulator.Entity;

/**
 * Representing information about a variable that <code>Printer</code>
 * objects need to output.
 *
 * @see DeclsPrinter
 */
class VarInfo {

    /**
     * The logger uses DeclsPrinter's name, so messages from this class appear under that category.
     */
    private static final com.pelvetor.tioa.util.logger.IOACategory cat = 
            com.pelvetor.tioa.util.logger.IOACategory.getInstance(DeclsPrinter.class.getName());
    public static final String NULL_TERMINATING = "nullTerminating";
    public static final String IS_PARAM = "isParam";
    public static final String HAS_DUPLICATES = "hasDuplicates";
    public static final String HAS_ORDER = "hasOrder";
    public static final String HAS_SIZE = "hasSize";
    public static final String HAS_NULL = "hasNull";
    public static final String TRUE = "true".intern();

    /**
     * This constructor throws, so instances come only from the full or copying constructors.
     */
    private VarInfo() {
        throw new Error();
    }

    /**
     * Creates a <code>VarInfo</code>.
     * @param sort represents the Spec sort of the variable.
     * @param name is the variable name.
     * @param parent is the variable's parent to appear in point declarations.
     * @param value is the <code>Entity</code> that represents its current value.
     * @param transitionKey is the <code>Object</code> that represents the transition
     * or other point. See <code>DaikonListener</code>.
     */
    public VarInfo(Sort sort, String name, String parent,
            Entity value, Object transitionKey, Object modInfo, String typeInfo,
            boolean isParam) {
        this.sort = sort;
        this.name = name;
        this.parent = parent;
        this.value = value;
        this.transitionKey = transitionKey;
        this.modInfo = modInfo;
        this.typeInfo = typeInfo;
        this.isParam = isParam;
    }

    //copy the fields of another VarInfo into this object

    public VarInfo(VarInfo other) {
        // The copy shares the same sort, value, transitionKey and modInfo objects as other.
        // Changing a field of either VarInfo does not affect the other, but changes to the shared
        // objects show in both.
        this(other.sort, other.name, other.parent, other.value,
                other.transitionKey, other.modInfo, other.typeInfo,
                other.isParam);
    }

    /**
     * Lists every field in declaration order, each followed by a space.
     */
    public String toString() {
        return "(VarInfo: "
            + sort
            + " "
            + name
            + " "
            + parent
            + " "
            + value
            + " "
            + transitionKey
            + " "
            + modInfo
            + " "
            + typeInfo
            + " "
            + isParam
            + " "
            + ")";
    }

    Sort sort;
    String name; //Name of the variable as it will appear in the Daikon output
    String parent; //What Daikon treats as its parent, i.e. a.b.c implies
    //that the parent of b is a, the parent of c is b.
    Entity value;
    Object transitionKey;
    Object modInfo;
    String typeInfo;
    boolean isParam;
} //VarInfo
