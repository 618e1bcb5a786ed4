/*
 * Declares the sort binding of the IL. Setters attach enum, union or tuple structure, an operator,
 * subsorts and a name. Queries test what kind of sort it is and return that structure and the
 * operators stored for it.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Enumeration;
import java.util.Vector;

/**
 * As a Binding, a Sort is paired with itself through put by both IdentityILInstanceFactory and
 * KeepBindingsILInstanceFactory before its surgery runs.
 */
public interface Sort extends Binding {
    /*
     * accessing
     */
    void setEnumData(Operator mkConstructor, Vector<String> strs, Vector<Operator> ctrs);
    /**
     * The union setter is the only one that also takes a separate Sort, the tag sort, besides its
     * field sorts and operator lists.
     */
    void setUnionData(Sort tagSort, Operator unionConstructor,
            Vector<String> strs, Vector<Sort> fieldSorts,
            Vector<Operator> mkOps, Vector<Operator> getOps);
    void setTupleData(Operator mkConstructor, Vector<String> strs, Vector<Sort> sorts,
                          Vector<Operator> setOps, Vector<Operator> getOps);
    void setOperator(Operator op);
    void setSubsorts(Vector<Sort> subsorts);
    void setName(String name);

    /*
     * testing
     */
    boolean isLiteral();
    boolean isDiscrete();
    boolean isBoolean();
    boolean isType();
    boolean isAutomatonSort();
    boolean isEnum();
    Vector<String> getEnumValues();
    boolean isTuple();
    boolean isUnion();
    Vector<String> getFieldNames();
    Vector<Sort> getFieldSorts();
    Vector<Sort> getSubsorts();
    Enumeration<Sort> enumSubsorts();
    String getKey();
    String getTypeAsIdentifier();
    Operator getTypeConstOperator();
    Vector<String> getEnumEltNames();
    Vector<Operator> getEnumEltOps();
    Operator getEnumSuccOp();
    Vector<Operator> getTupleFieldSetOps();
    Vector<Operator> getTupleFieldGetOps();
    Operator getTupleMakeOp();
    Vector<Operator> getUnionFieldToOps();
    Vector<Operator> getUnionFieldFromOps();
    Operator getUnionTagOp();
    Sort getUnionTagSort();
}
