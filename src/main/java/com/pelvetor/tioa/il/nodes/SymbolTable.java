/*
 * Declares the name lookups of a spec: by string id, either for any binding or narrowed to sorts,
 * operators and variables, with LookupException for an unknown id. put registers a binding and
 * reports a clash with NameCollisionException, while replace declares no exception and returns a
 * Binding. The makeXSort methods register enumeration, union and tuple sorts from vectors, the
 * getFresh methods hand out ids, and addInt and addSeq add definitions through an ILFactory.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.NameCollisionException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The declarations of a spec, by id. The int lookups give the builtin operators and sorts.
 */
public interface SymbolTable extends ILElement {
    Binding get(String id) throws LookupException;
    Sort getSort(String id) throws LookupException;
    Operator getOperator(String id) throws LookupException;
    Variable getVariable(String id) throws LookupException;
    Operator getEqualityOperator(Sort s) throws ILException;
    void put(Binding b) throws NameCollisionException;
    Binding replace(Binding b);
    void makeEnumSort(Sort s, Operator succOp, Vector<String> eltNames, Vector<Operator> eltConstants);
    void makeUnionSort(Sort s, Sort tagSort, Operator tagOp, Vector<String> fieldNames,
                       Vector<Sort> fieldSorts, Vector<Operator> fieldToOps, Vector<Operator> fieldFromOps);
    void makeTupleSort(Sort s, Operator makeOp, Vector<String> fieldNames, Vector<Sort> fieldSorts,
                       Vector<Operator> fieldSetOps, Vector<Operator> fieldGetOps);
    /**
     * The int overloads take a code, not an id, and unlike the string lookups declare no
     * LookupException.
     */
    Operator getOperator(int code);
    Sort getSort(int code);
    String getFreshOpID();
    String getFreshSortID();
    String getFreshVarID();
    Enumeration<Binding> enumBindings();
    Enumeration<Sort> enumSorts();
    Enumeration<Operator> enumOperators();
    Enumeration<Variable> enumVariables();
    void copyFrom(SymbolTable st);
    void addInt(ILFactory fact) throws ILException;
    void addSeq(ILFactory fact, Sort subsort, boolean lockable, boolean in) throws ILException;
}
