/*
 * Represents one sort of the intermediate language: an id, a name, a vector of subsorts that
 * parameterize it, literal and discrete flags, and a kind code that marks it as boolean, type,
 * enum, tuple or union. The constructor stores the base data. The setEnumData, setUnionData and
 * setTupleData methods later switch the kind and attach the operators for that kind. Derived
 * strings, the identifier form and the lookup key, are built recursively from the subsorts and
 * cached on first use. The factory-driven constructor and internalSurgery map subsorts and the
 * type-constant operator through an ILInstanceFactory, registering the result first so that cycles
 * back to this sort resolve.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.StringOps;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class BasicSort extends BasicILElement implements Sort {
    /**
     * Kind codes held in kind. SORT_UNEVENTFUL, the default, means none of isBoolean, isType,
     * isEnum, isTuple or isUnion is true.
     */
    protected static final int SORT_UNEVENTFUL = 0;
    protected static final int SORT_BOOLEAN = 1;
    protected static final int SORT_TYPE = 2;
    protected static final int SORT_ENUM = 3;
    protected static final int SORT_TUPLE = 4;
    protected static final int SORT_UNION = 5;

    protected String id;
    protected String name;
    /**
     * Cache for getTypeAsIdentifier; null until the first call computes it.
     */
    protected String typeAsIdentifier = null;
    protected Vector<Sort> subsorts;

    protected int kind = SORT_UNEVENTFUL;
    protected boolean isLiteral;
    protected boolean isDiscrete;

    protected Operator typeConstOp;

    /**
     * Cache for getKey; null until the first call computes it.
     */
    protected String key = null;

    protected Vector<String> enumValues = null;

    protected Vector<String> fieldNames = null;
    protected Vector<Sort> fieldSorts = null;

    protected Operator enumSuccOp;
    protected Vector<String> enumEltNames;
    protected Vector<Operator> enumEltOps;

    protected Sort unionTagSort;
    protected Operator unionTagOp;
    protected Vector<Operator> unionFieldToOps;
    protected Vector<Operator> unionFieldFromOps;

    protected Operator tupleMakeOp;
    protected Vector<Operator> tupleFieldSetOps;
    protected Vector<Operator> tupleFieldGetOps;

    protected Vector<Integer> scope;

    /**
     * Stores the arguments as given and leaves the kind uneventful unless a flag is set; if both
     * isBoolean and isType are true, the later check wins and the sort becomes a type sort.
     * subsorts must be non-null, since the identifier, key and toString code call isEmpty on it.
     */
    public BasicSort(String id, String name, Vector<Sort> subsorts, boolean isLiteral, boolean isBoolean,
                     boolean isType, boolean isDiscrete, Vector<Integer> scope) {
        this.id = id;
        this.name = name;
        this.subsorts = subsorts;
        this.isLiteral = isLiteral;
        this.isDiscrete = isDiscrete;
        if (isBoolean) { this.kind = SORT_BOOLEAN; }
        if (isType) { this.kind = SORT_TYPE; }
        this.scope = scope;
    }

    public void setOperator(Operator op) {
        typeConstOp = op;
    }

    /**
     * Switches this sort to the enum kind, replacing any earlier kind; the vectors are kept by
     * reference, not copied.
     */
    public void setEnumData(Operator succOp, Vector<String> eltNames, Vector<Operator> eltOps) {
        kind = SORT_ENUM;
        enumSuccOp = succOp;
        enumEltNames = eltNames;
        enumEltOps = eltOps;
    }

    /**
     * Switches the kind to union and stores the tag sort, tag operator, field sorts and conversion
     * operators by reference. fieldNames and fieldSorts are shared with setTupleData, so whichever
     * setter runs last decides them.
     */
    public void setUnionData(Sort tagSort, Operator tagOp, Vector<String> fieldNames, Vector<Sort> fieldSorts, Vector<Operator> fieldToOps, Vector<Operator> fieldFromOps) {
        kind = SORT_UNION;
        unionTagSort = tagSort;
        unionTagOp = tagOp;
        this.fieldNames = fieldNames;
        this.fieldSorts = fieldSorts;
        unionFieldToOps = fieldToOps;
        unionFieldFromOps = fieldFromOps;
    }

    public void setTupleData(Operator makeOp, Vector<String> fieldNames, Vector<Sort> fieldSorts, Vector<Operator> fieldSetOps, Vector<Operator> fieldGetOps) {
        kind = SORT_TUPLE;
        tupleMakeOp = makeOp;
        this.fieldNames = fieldNames;
        this.fieldSorts = fieldSorts;
        tupleFieldSetOps = fieldSetOps;
        tupleFieldGetOps = fieldGetOps;
    }

    /**
     * Replacing subsorts or name after getTypeAsIdentifier or getKey has run leaves their cached
     * strings unchanged.
     */
    public void setSubsorts(Vector<Sort> subsorts) {
        this.subsorts = subsorts;
    }

    public void setName(String name) {
        this.name = name;
    }

    /*
     * Accessors.
     */

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final Vector<Integer> getScope() {
        return scope;
    }

    @Override
    public final boolean isLiteral() {
        return isLiteral;
    }

    @Override
    public final boolean isBoolean() {
        return kind == SORT_BOOLEAN;
    }

    @Override
    public final boolean isDiscrete() {
        return isDiscrete;
    }

    @Override
    public final boolean isType() {
        return kind == SORT_TYPE;
    }

    /**
     * True only for the exact names automaton and _States.
     */
    public boolean isAutomatonSort(){
        if (name.equals("automaton") || name.equals("_States")){
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public String getTypeAsIdentifier(){
        // Built once and cached. For example, a sort named Map with subsorts Int and Bool yields
        // Map'_Int'Bool_', a name a_b becomes a__b, and a sort without subsorts is just its
        // escaped name.
        if (typeAsIdentifier == null){
            StringBuffer buffer = new StringBuffer();

            // Apostrophes are doubled first, then underscores, so any ' or _ copied from the name
            // appears doubled, while the separators added below use single ones.
            buffer.append(StringOps.replace(StringOps.replace(name, "'", "''"), "_", "__")); //Escape '_' by replacing with "__"

            // The first subsort is appended before the loop so that the ' separator goes only
            // between elements.
            if (!subsorts.isEmpty()) {
                buffer.append("'_");
                Enumeration sorts = subsorts.elements();
                String temp = ((Sort)sorts.nextElement()).getTypeAsIdentifier();
                buffer.append(temp);    
                
                while (sorts.hasMoreElements()) {
                    buffer.append("'").append(((Sort)sorts.nextElement()).getTypeAsIdentifier());
                }
                buffer.append("_'");
            }
            typeAsIdentifier = buffer.toString();
        }
        return typeAsIdentifier;
    }

    @Override
    public final boolean isEnum() {
        return kind == SORT_ENUM;
    }

    @Override
    public final boolean isTuple() {
        return kind == SORT_TUPLE;
    }

    @Override
    public final boolean isUnion() {
        return kind == SORT_UNION;
    }

    @Override
    public final Vector<String> getEnumValues() {
        return enumValues;
    }

    @Override
    public final Vector<String> getFieldNames() {
        return fieldNames;
    }

    @Override
    public final Vector<Sort> getFieldSorts() {
        return fieldSorts;
    }

    @Override
    public final Operator getTypeConstOperator() {
        return typeConstOp;
    }

    @Override
    public final Vector<Sort> getSubsorts() {
        return subsorts;
    }

    @Override
    public Enumeration<Sort> enumSubsorts() {
        return subsorts.elements();
    }

    @Override
    public String getKey() {
        // Cached like the identifier, in the form name@[k1$k2...]@ with each subsort's own key
        // nested. For example, Int gives Int@[]@ and Map over Int and Bool gives
        // Map@[Int@[]@$Bool@[]@]@.
        if (key == null) {
            StringBuffer buf = new StringBuffer().append(name).append("@[");
            if (!subsorts.isEmpty()) {
                Enumeration sorts = subsorts.elements();
                buf.append(((Sort)sorts.nextElement()).getKey());
                while (sorts.hasMoreElements()) {
                    buf.append("$").append(((Sort)sorts.nextElement()).getKey());
                }
            }
             key = buf.append("]@").toString();
        }
        return key;
    }

    /**
     * Gives the bare name when there are no subsorts, otherwise a form like Map[Int, Bool].
     */
    public String toString() {
        String result = getName();
        if (getSubsorts().isEmpty()) {
            return result;
        }
        result += "[";
        Enumeration sorts = getSubsorts().elements();
        while (sorts.hasMoreElements()) {
            Sort sort = (Sort)sorts.nextElement();
            result += sort.toString() + ", ";
        }
        // Drops the comma and space added after the last subsort; the list has at least one
        // element here because the empty case returned above.
        result = result.substring(0, result.length() - 2);
        result += "]";
        return result;
    }

    public void writeILForm(PrintWriter writer) throws ILException, IOException {
        iprinter ip = new iprinter(writer);
        ILUnparser.unparseSort(this, ip);
        ip.flush();
    }

    @Override
    protected ILElement internalMakeInstance(ILInstanceFactory factory) throws ILException {
        return factory.instanceSort(this);
    }

    /**
     * Builds the copy that the factory hands out for source, taking the kind from source's
     * predicates in the order boolean, type, enum, tuple, union.
     */
    protected BasicSort(Sort source, ILInstanceFactory factory) throws ILException {
        // Registering source as mapping to this first means that when a subsort, field sort or
        // operator reached below refers back to source, the factory returns this partly built
        // object instead of starting another copy and recursing without end.
        factory.put(source, this);  //must memoize before recursion
        this.id = source.getId();
        this.name = source.getName();
        this.isLiteral = source.isLiteral();
        this.isDiscrete = source.isDiscrete();
        this.scope = source.getScope();

        if (source.isBoolean()) {
            kind = SORT_BOOLEAN;
        }
        else if (source.isType()) {
            kind = SORT_TYPE;
        }
        else if (source.isEnum()) {
            kind = SORT_ENUM;
            // For enums the value names are copied into a new vector; a null vector stays null.
            enumValues = source.getEnumValues() == null ? null : new Vector<String>(source.getEnumValues());
        }
        else if (source.isTuple()) {
            kind = SORT_TUPLE;
            // Field names are cloned into a new vector of the same strings, while field sorts go
            // through the factory so that they refer to its instances.
            fieldNames = (Vector<String>)source.getFieldNames().clone();
            fieldSorts = factory.instanceVector(source.getFieldSorts());
        }
        else if (source.isUnion()) {
            kind = SORT_UNION;
            fieldNames = (Vector<String>)source.getFieldNames().clone();
            fieldSorts = factory.instanceVector(source.getFieldSorts());
        }

        // Subsorts and the type-constant operator are instanced for every kind, after the
        // kind-specific data.
        subsorts = factory.instanceVector(source.getSubsorts());

        typeConstOp = (Operator)factory.makeInstance(source.getTypeConstOperator());
    }

    @Override
    protected ILElement internalSurgery(ILInstanceFactory factory) throws ILException {
        // Mapping this to itself before the calls below lets recursion that leads back to this
        // sort stop here instead of looping.
        factory.put(this, this); //must memoize before recursion
        subsorts = factory.instanceVector(subsorts);
        typeConstOp = (Operator)factory.makeInstance(typeConstOp);
        return this;
    }

    public Vector<String> getEnumEltNames() {
        return enumEltNames;
    }

    public Vector<Operator> getEnumEltOps() {
        return enumEltOps;
    }

    public Operator getEnumSuccOp() {
        return enumSuccOp;
    }

    public Vector<Operator> getTupleFieldSetOps() {
        return tupleFieldSetOps;
    }

    public Vector<Operator> getTupleFieldGetOps() {
        return tupleFieldGetOps;
    }

    public Operator getTupleMakeOp() {
        return tupleMakeOp;
    }

    public Vector<Operator> getUnionFieldToOps() {
        return unionFieldToOps;
    }

    public Vector<Operator> getUnionFieldFromOps() {
        return unionFieldFromOps;
    }

    public Operator getUnionTagOp() {
        return unionTagOp;
    }

    public Sort getUnionTagSort() {
        return unionTagSort;
    }

    /**
     * Produces (id "name" (subsortId ...) [lit] [discrete]). Subsorts are listed by id only, not
     * expanded, and each flag appears as a bare atom only when it is true.
     */
    public SValue toSValue() {
        SList retval = new SList();
        retval.add(toSValueId()); 
        retval.add(SExp.makeSValue("\"" + getName() + "\"")); //Name as a quoted string

        SList subsorts = new SList();
        retval.add(subsorts);

        for (Enumeration sorts = enumSubsorts(); sorts.hasMoreElements(); ) {
            subsorts.add(SExp.makeSValue(((Sort) sorts.nextElement()).getId()));
        }

        if(isLiteral()){
            retval.add(SExp.makeSValue("lit"));
        }
        if(isDiscrete()){
            retval.add(SExp.makeSValue("discrete"));
        }

        return retval;
    }

    public SValue toSValueId(){
        return SExp.makeSValue(getId());
    }
}
