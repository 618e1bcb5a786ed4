package com.pelvetor.tioa.simulator.daikon;

import com.pelvetor.tioa.il.nodes.Action;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.runtime.adt.ADT;
import com.pelvetor.tioa.runtime.adt.ArraySort;
import com.pelvetor.tioa.runtime.adt.IntSort;
import com.pelvetor.tioa.runtime.adt.NullSort;
import com.pelvetor.tioa.runtime.adt.SetSort;
import com.pelvetor.tioa.runtime.adt.StackSort;
import com.pelvetor.tioa.runtime.adt.TupleSort;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.CollectionsUtils;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Common printing logic for Daikon output.  This includes recursing
 * through the variables and handling complex sorts that need special
 * treatement under Daikon.
 */
abstract class DaikonPrinter {
  /** logger */
  private static final IOACategory debug
    = IOACategory.getInstance(DaikonPrinter.class.getName());

  /**
   * These are point-type suffixes that getPointFormat appends after ":::".
   */
  public final static String  EXIT      = "EXIT0";
  public final static String  ENTER     = "ENTER";
  public final static String  OBJECT    = "CLASS";

  /** Output point stream */
  protected PrintWriter out;

  /** Simulator isntance */
  protected Simulator sim;

  /** Listener currently running */
  protected DaikonListener listener;

  /**
   * Constructor.  Sets the output and simulator.
   *
   * @param out the output print writer
   * @param sim the simulator
   * @param listener the Daikon listener
   */
  protected DaikonPrinter(PrintWriter out, Simulator sim,
      DaikonListener listener) {
    this.out=out;
    this.sim=sim;
    this.listener=listener;
  }

  /**
   * Prints a variable - Abstract
   *
   * @param var a variable info instance
   */
  protected abstract void printVar(VarInfo var);

  /**
   * Prints the variable and then, depending on its sort, the variables
   * derived from it. Calls to this method recurse for every element of
   * the variable.
   *
   * @param var a variable info data structure
   */
  protected void printVarRecurse(VarInfo var) {

    // The exclusion property is keyed by the bare name without the parent prefix, so one flag
    // suppresses every variable of that name at any depth, together with everything derived from
    // it.
    if (listener.getProperties().getFlag("tioa.simulator.daikon.exclude." +
          var.name)) {
      return;
    }

    // Print the variable
    printVar(var);

    // Print basic recursive variables - all types use this code
    printVarRecurseBasics(var);

    // Handling for Array Sort
    if (DaikonType.isArray(var.sort)) {
      printVarRecurseArrayTuple(var);
      printVarRecurseArrayNull(var);
    }

    // Handling for Array Sorts
    else if (DaikonType.isArraySort(var.sort)) {
      printVarRecurseArraySampling(var);
      printVarRecurseArraySlicing(var);
      printVarRecurseArrayFiniteEnumerating(var);
      printVarRecurseArrayIndexing(var);
    }
  }

  /**
   * Prints all the basic recursive variables (doesn't print the variable
   * itself). The basics are:
   *
   * 1. The fields of a tuple.
   * 2. The underlying sort of a nullable object
   *
   * @param var a variable to have its basics printed
   */
  private void printVarRecurseBasics(VarInfo var) {
    // Use fields and sorts to recurse deeper
    if (var.sort.isTuple()) {
      TupleSort tup = null;
      if (var.value instanceof TupleSort) {
        tup = (TupleSort)var.value;
      }
      Vector fieldNames=var.sort.getFieldNames();
      Vector fieldSorts=var.sort.getFieldSorts();
      // Names and sorts are walked in parallel, but only the name iterator is tested, so the field
      // sort vector must be at least as long as the name vector.
      for(Iterator nameIter=fieldNames.iterator(),sortIter=fieldSorts.iterator();
          nameIter.hasNext();) {
        String fieldName=(String)nameIter.next();
        VarInfo newVar = new VarInfo(var);
        newVar.sort = (Sort) sortIter.next();
        newVar.name = fieldName;
        // The parent path grows by one dotted segment per level. For example, parent "" with tuple
        // "p" and field "x" gives parent "p." and name "x".
        newVar.parent = var.parent + var.name + ".";
        if (tup != null) {
          newVar.value = TupleSort.lookupField(fieldName,
              tup);
        }
        else {
          newVar.value = null;
        }
        printVarRecurse(newVar);
      }
    }

    //print NULL sorts
    if(var.sort.getName().equalsIgnoreCase("Null")){

      Vector subsorts = var.sort.getSubsorts();
      // The first subsort of a Null sort is taken as the wrapped sort.
      Sort underlyingSort = (Sort) subsorts.get(0);
      Entity underlyingVal = null;
      if(var.value != null){
        NullSort nullValue = (NullSort)var.value;
        // A nil value and an absent value both yield a null underlying value, so the ".val" child
        // is still printed, just without a value.
        if(nullValue.equals(NullSort.nil())){
          underlyingVal = null;
        }
        else{
          underlyingVal = (Entity) NullSort.val(nullValue);
        }
      }

      VarInfo newVar = new VarInfo(var);
      newVar.sort = underlyingSort;
      String name = newVar.name;
      newVar.name = name + ".val";
      newVar.value = underlyingVal;
      printVarRecurse(newVar);
    }
  }

  /**
   * Prints Array Indexing recursively
   *
   * @param var the variable info sort
   */
  private void printVarRecurseArrayIndexing(VarInfo var) {

    if(!listener.getProperties().getFlag("tioa.simulator.daikon.arrayIndexing")) {
      return;
    }
    if(debug.isDebugEnabled()){
      debug.debug("arrayIndex handling " + var.parent + var.name);
    }

    Sort domainSort = DaikonType.getArrayDomainSort(var.sort);
    Sort rangeSort = DaikonType.getArrayRangeSort(var.sort);

    // Candidate indices are the variables the listener recorded under the same transition key.
    List vars = (List)listener.getVariables().get(var.transitionKey);

    //
    // Use the values of the other entering variables as indices for this one
    //
    for(Iterator i=vars.iterator(); i.hasNext(); ){
      SimVariable simVar = (SimVariable) i.next();

      Sort varSort = simVar.getSort();

      // Sorts are compared by identity, so only a variable holding the very same Sort object
      // serves as an index.
      if(domainSort == varSort){

        Entity itemValue = null;
        if (var.value != null) {
          itemValue = (Entity) ArraySort.elementAt((ArraySort)var.value, (ADT) simVar.value);
        }

        Object newAuxInfo = var.modInfo;
        //
        // If the variable serving as index was modified, then don't use it,
        // since there would be too many modifications.
        //
        if(newAuxInfo instanceof SimVariable && simVar.modified == true) {
          newAuxInfo = null;
        }

        VarInfo newVar = new VarInfo(var);
        newVar.sort = rangeSort;
        // The index variable's name goes inside the brackets, for example "a[i]" with an empty
        // parent.
        newVar.name = var.name + "[" + var.parent + simVar.getName() + "]";
        newVar.value = itemValue;
        newVar.modInfo = newAuxInfo;

        newVar.isParam = false;

        if(debug.isDebugEnabled()){
          debug.debug("  var name: " + simVar.getName());
        }

        printVarRecurse(newVar);
      }
    }
  }

  /**
   * Print the arraySampling recursively
   *
   * @param var VarInfo of the variable being printed
   */
  private void printVarRecurseArraySampling(VarInfo var) {

    if(!listener.getProperties().getFlag("tioa.simulator.daikon.arraySampling")) {
      return;
    }
    if(debug.isDebugEnabled()){
      debug.debug("array sample handling " + var.parent + var.name);
    }

    Sort domainSort = DaikonType.getArrayDomainSort(var.sort);
    Sort rangeSort = DaikonType.getArrayRangeSort(var.sort);

    String sampledVarName = "anIndex:" + domainSort.getName();
    String sampledVarName2 = "anotherIndex:" + domainSort.getName();

    Entity itemValue = null;
    Entity itemValue2 = null;

    //
    // Sample values from our array
    //
    if (var.value != null) {
      ArraySort array = (ArraySort)var.value;

      // 1st sampled item
      Map sampleValues = listener.getSampleValues();
      Object itemIndex;

      // Sampled indices are cached per sort in the listener. Every array of the same sort reuses
      // the first index picked, so Daikon sees them sampled at one common position.
      if(sampleValues.get(var.sort) == null) {
        Map theMap = array.getMap();
        Set keySet = theMap.keySet();

        itemIndex = getRandomElt(keySet, null);

        if(debug.isDebugEnabled()){
          debug.debug("Getting new index for " + var.sort + " name: " +
              var.parent + var.name);
          debug.debug("  value is: " + itemIndex);
        }

        //
        // If our array has no keySet, then default index to this printer
        // instance.
        //
        if (itemIndex == null) {
          // This printer stands in as an index outside the stored keys, so the lookup yields
          // whatever elementAt gives for an unstored index.
          itemIndex = this;
        }

        itemValue = (Entity) ArraySort.elementAt(array, itemIndex);

        // Record sample value for other pptcons of this type during
        // this iteration.
        sampleValues.put(var.sort, itemIndex);
      }
      else {

        if(debug.isDebugEnabled()){
          debug.debug("Getting old index for " + var.sort + " " + var.parent +
              var.name);
        }

        // Get cached index for the sort
        itemIndex = sampleValues.get(var.sort);
        itemValue = (Entity) ArraySort.elementAt(array, itemIndex);
      }

      // 2nd sampled item
      Map sampleValues2 = listener.getSampleValues2();

      if(sampleValues2.get(var.sort) == null) {
        Map theMap = array.getMap();
        Set keySet = theMap.keySet();

        // The first index is excluded, so the two samples differ whenever the array has at least
        // two keys.
        Object itemIndex2 = getRandomElt(keySet, itemIndex);

        if(debug.isDebugEnabled()){
          debug.debug("Getting new index for " + var.sort + " name: " +
              var.parent + var.name);
          debug.debug("  value is: " + itemIndex2);
        }

        //
        // If our array has no keySet, then default index to this printer
        // instance.
        //
        if (itemIndex2 == null) {
          itemIndex2 = this;
        }

        // The indices are compared by identity. They may only coincide when both fell back to this
        // printer.
        Assert.assertTrue(itemIndex != itemIndex2 || itemIndex2 == this);

        itemValue2 = (Entity) ArraySort.elementAt(array, itemIndex2);

        // Record sample value for other pptcons of this type during
        // this iteration.
        sampleValues2.put(var.sort, itemIndex2);
      }

      else {

        if(debug.isDebugEnabled()){
          debug.debug("Getting old index for " + var.sort + " " + var.parent +
              var.name);
        }

        // Get cached index for the sort
        Object itemIndex2 = sampleValues2.get(var.sort);
        // A cached second index is reused as-is, even though it was drawn against another array's
        // first index.
        itemValue2 = (Entity) ArraySort.elementAt(array, itemIndex2);
      }
    }

    // Print sampled item 1
    VarInfo newVar = new VarInfo(var);
    newVar.sort = rangeSort;
    newVar.name = var.name + "[" + var.parent + sampledVarName + "]";
    newVar.value = itemValue;
    printVarRecurse(newVar);

    // Print sampled item 2
    VarInfo newVar2 = new VarInfo(newVar);
    newVar2.name = var.name + "[" + var.parent + sampledVarName2 + "]";
    newVar2.value = itemValue2;
    printVarRecurse(newVar2);
  }

  /**
   * Prints finite enumerating an array: one variable for each element of
   * the enumerated index type.
   *
   * @param var the current variable info instance
   */
  private void printVarRecurseArrayFiniteEnumerating(VarInfo var) {

    if(!listener.getProperties().getFlag("tioa.simulator.daikon.arrayEnumerating")) {
      return;
    }
    if(debug.isDebugEnabled()){
      debug.debug("array enumeration handling " + var.parent + var.name);
    }

    Sort domainSort = DaikonType.getArrayDomainSort(var.sort);
    Sort rangeSort = DaikonType.getArrayRangeSort(var.sort);

    // Only enum-indexed arrays have a finite set of index names to enumerate.
    if (!domainSort.isEnum()) {
      debug.debug("  handling not needed for type: " +
          domainSort.getName());
      return;
    }
    if(debug.isDebugEnabled()){
      debug.debug("  handling is desired");
    }

    // Not used.
    Vector newFields = new Vector();
    ArraySort array = (ArraySort) var.value;
    Map namesToValues = new HashMap();
    if (array != null) {
      for (Iterator iValues = CollectionsUtils.enumToIter(array.enumIndices()); iValues.hasNext();) {
        Object domainVal = iValues.next();
        // Indices are matched to enum element names through toString, so the two must spell
        // identically.
        String domainValName = domainVal.toString();
        Object rangeVal = ArraySort.elementAt(array, domainVal);
        namesToValues.put(domainValName, rangeVal);
      }
    }

    if(debug.isDebugEnabled()){
      debug.debug("Domains map is: " + namesToValues);
    }

    //
    // Construct a varInfo for each domain value
    //
    for(Iterator i = domainSort.getEnumEltNames().iterator();
        i.hasNext();){
      String eltName = (String)i.next();
      VarInfo newVarInfo = new VarInfo(var);
      newVarInfo.sort = rangeSort;
      newVarInfo.name = var.name + "[" + eltName + "]";
      if(array != null) {
        Entity newValue = (Entity) namesToValues.get(eltName);
        if(newValue == null){
          // Enum elements with no stored entry take the value elementAt gives for the
          // printer-as-index.
          newValue = (Entity) ArraySort.elementAt(array, this);
        }
        Assert.assertTrue(newValue != null);
        newVarInfo.value = newValue;
      }
      // Recurse - print the new var info that was just constructed
      printVarRecurse(newVarInfo);
    }
  }

  /**
   * Prints slicing an array: the array is split into an array of its
   * indices and an array of its values.
   *
   * @param var the current variable info instance
   */
  private void printVarRecurseArraySlicing(VarInfo var) {

    if(!listener.getProperties().getFlag("tioa.simulator.daikon.arraySlicing")) {
      return;
    }
    if(debug.isDebugEnabled()){
      debug.debug("array split handling " + var.parent + var.name);
    }

    Sort domainSort = DaikonType.getArrayDomainSort(var.sort);
    Sort rangeSort = DaikonType.getArrayRangeSort(var.sort);

    // Create a new daikon sort instance
    DaikonSort newIntSort = new DaikonSort("Int", new Vector());

    // Build vectors of subsorts for the new array sorts
    Vector newSubSorts1 = new Vector();
    Vector newSubSorts2 = new Vector();

    // Subsort 1
    newSubSorts1.add(new DaikonSort("Int", new Vector()));
    newSubSorts2.add(new DaikonSort("Int", new Vector()));

    // Sort of the first array
    newSubSorts1.add(domainSort);
    newSubSorts2.add(rangeSort);

    // Create two array sorts with the new subsorts
    Sort newSort1 = new DaikonSort("Array", newSubSorts1);
    Sort newSort2 = new DaikonSort("Array", newSubSorts2);

    Entity itemValue1 = null;
    Entity itemValue2 = null;

    //
    // For each entry, create 1 new entry with each of two arrays
    //
    if (var.value != null) {
      ArraySort array = (ArraySort)var.value;
      // The values array starts from the source array's default entry, so unassigned positions
      // read like the source.
      itemValue2 = ArraySort.constant((ADT) ArraySort.elementAt(array, this));

      int keyCtr = 0;

      // Do assignments on each new array for each element of the old array
      for (Iterator iValues = CollectionsUtils.enumToIter(array.enumIndices()); iValues.hasNext();) {

        Object domainVal = iValues.next();
        Object rangeVal = ArraySort.elementAt(array, domainVal);

        if(itemValue1 == null){
          // The indices array is seeded from the first index it sees. Its default is therefore an
          // index value of the source sort.
          itemValue1 = ArraySort.constant((ADT) domainVal);
        }

        // Entries are repacked at positions 0..n-1 in enumIndices order. For example, {k1->v1,
        // k2->v2} gives indices [0:k1, 1:k2] and values [0:v1, 1:v2].
        itemValue1 = ArraySort.assign((ArraySort)itemValue1, IntSort.lit(keyCtr),
            (ADT) domainVal);

        itemValue2 = ArraySort.assign((ArraySort)itemValue2, IntSort.lit(keyCtr),
            (ADT) rangeVal);

        keyCtr++;
      }

      //
      // If our array was empty, construct empty new ArraySort
      //
      if (itemValue1 == null) {
        // An empty source array gives an indices array that is a constant Int 0 array.
        itemValue1 = ArraySort.constant(IntSort.lit(0.0));
      }
    } // end if var.value != null

    // Build the indices array
    VarInfo newVarIndices = new VarInfo(var);
    newVarIndices.sort = newSort1;
    newVarIndices.name = var.name + "[]" + ".indices";
    newVarIndices.value = itemValue1;

    // Contains all items of the array
    newVarIndices.typeInfo += ", allOfType=true";
    printVarRecurse(newVarIndices);

    // Print the values array
    VarInfo newVarValues = new VarInfo(var);
    newVarValues.sort = newSort2;
    newVarValues.name = var.name + "[]" + ".values";
    newVarValues.value = itemValue2;
    printVarRecurse(newVarValues);
  }

  /**
   * Print the array of nulls - to get a second variable.
   *
   * @param var the current variableInfo instance
   */
  private void printVarRecurseArrayNull(VarInfo var) {

    Sort rangeSort = DaikonType.getArrayRangeSort(var.sort);

    if(!listener.getProperties().getFlag("tioa.simulator.daikon.arrayNull")){
      return;
    }
    // This applies only when the array elements are of a Null sort; the new array takes that
    // sort's subsorts after Int.
    if(!rangeSort.getName().equalsIgnoreCase("null")){
      return;
    }
    if(debug.isDebugEnabled()){
      debug.debug("arrayNull handling " + var.parent + var.name);
    }

    // Create a new daikon sort instance (not used)
    DaikonSort newIntSort = new DaikonSort("Int", new Vector());

    // Build vector of subsorts for the new array sort
    Vector newSubSorts2 = new Vector();

    // Subsort 1
    newSubSorts2.add(new DaikonSort("Int", new Vector()));

    // Sort of the array is the range of the null sort
    newSubSorts2.addAll(rangeSort.getSubsorts());

    // Create an array sort with the new subsorts
    Sort newSort2 = new DaikonSort("Array", newSubSorts2);


    Entity itemValue = null;

    //
    // For each entry, skip if null, otherwise create 1 new entry in the new array
    //
    if (var.value != null) {
      ArraySort array = (ArraySort)var.value;
      int keyCtr = 0;

      // Do assignments on each new array for each element of the old array
      for (Iterator iValues = CollectionsUtils.enumToIter(array.enumIndices()); iValues.hasNext();) {

        Object domainVal = iValues.next();
        NullSort rangeVal = (NullSort) ArraySort.elementAt(array, domainVal);

        // Skip if value is null.
        if(rangeVal.equals(NullSort.nil())){
          continue;
        }

        // Extract the value if the object is not null
        Object rangeValVal = NullSort.val(rangeVal);

        if(itemValue == null){
          itemValue = ArraySort.constant((ADT) rangeValVal);
        }

        itemValue = ArraySort.assign((ArraySort)itemValue, IntSort.lit(keyCtr),
            (ADT) rangeValVal);

        keyCtr++;
      }

      //
      // If our array was empty, construct empty new ArraySort
      //
      if (itemValue == null) {
        itemValue = ArraySort.constant(IntSort.lit(0.0));
      }
    } // end if var.value != null

    // Print the nonNull array
    VarInfo newVar = new VarInfo(var);
    newVar.sort = newSort2;
    // "[]" is added only when the source array is a model sort, not one derived here.
    newVar.name = var.name + (var.sort instanceof DaikonSort ? "" : "[]") + ".val(nonNull)";
    newVar.value = itemValue;
    printVarRecurse(newVar);
  }

  /**
   * This handles an array of types where the rangeSort of the array is a
   * tuple. In this case, we print multiple arrays, one for each field of the
   * tuple.
   *
   * @param var the current variable info instance
   */
  private void printVarRecurseArrayTuple(VarInfo var) {
    Sort rangeSort = DaikonType.getArrayRangeSort(var.sort);

    if(debug.isDebugEnabled()){
      debug.debug("Range Sort for arrayTuple: " + rangeSort);
    }

    // Only tuples with at least two fields are handled here
    if(!listener.getProperties().getFlag("tioa.simulator.daikon.arrayTuples") ||
        listener.getProperties().getFlag("tioa.simulator.daikon.exclude.arrayTuples" + var.name) ||
        !rangeSort.isTuple() || rangeSort.getFieldNames().size() < 2) {
      return;
    }
    if(debug.isDebugEnabled()){
      debug.debug("arrayTuple handling " + var.parent + var.name);
    }

    //
    // Else the array rangeSort is a tuple. We print multiple arrays, one for
    // each field of the tuple.
    //
    Vector fieldNames=rangeSort.getFieldNames();
    Vector fieldSorts=rangeSort.getFieldSorts();
    for(Iterator nameIter=fieldNames.iterator(), sortIter=fieldSorts.iterator();
        nameIter.hasNext();) {
      String fieldName=(String)nameIter.next();
      Sort fieldSort=(Sort)sortIter.next();
      // Build vectors of subsorts for the new array sort
      Vector newSubSorts2 = new Vector();

      // Subsort 1
      newSubSorts2.add(new DaikonSort("Int", new Vector()));

      // Sort of the array is the sort of the tuple field
      newSubSorts2.add(fieldSort);

      // Create an array sort with the new subsorts
      Sort daikonSort = new DaikonSort("Array", newSubSorts2);
      // if this variable is a modifiable array, create a new
      // modifiable array of the target field sort, and set it to
      // the field value at the corresponding index in the
      // original array
      if (var.value instanceof ArraySort) {
        ArraySort valueArray = (ArraySort)var.value;
        // Each per-field array starts from an ArraySort built on Integer.MAX_VALUE as an Int
        // literal, then receives one assignment per source entry.
        ArraySort arraySort = new ArraySort(IntSort.lit((double) Integer.MAX_VALUE));

        for (Enumeration indexEnum = valueArray.enumIndices();
            indexEnum.hasMoreElements(); ) {
          Object index = indexEnum.nextElement();
          // Array entries keep their original indices, whereas set and stack elements below are
          // renumbered from 0.
          TupleSort arrayTup = (TupleSort)ArraySort.elementAt(valueArray, index);
          arraySort = ArraySort.assign(arraySort, index,
              TupleSort.lookupField(fieldName, arrayTup));
        }

        VarInfo newVar = new VarInfo(var);
        newVar.sort = daikonSort;
        newVar.name = fieldName;
        newVar.parent = var.parent + var.name + (var.sort instanceof DaikonSort ? "" : "[]") + ".";
        newVar.value = arraySort;
        printVarRecurse(newVar);
        continue;
      }

      // if the variable is a modifiable set, create a new
      // modifiable array of the target field sort, and set it to
      // the field value at the corresponding position in the
      // set enum (no guaranteed order, but we just need to
      // enumerate its elements).
      else if (var.value instanceof SetSort) {
        ArraySort arraySort = new ArraySort(IntSort.lit((double) Integer.MAX_VALUE));
        SetSort valueSet = (SetSort) var.value;
        Set set = valueSet.getSet();
        int idx = 0;
        // Positions follow the set's iteration order, so the same index in two field arrays refers
        // to the same tuple only within one call.
        for (Iterator setIter = set.iterator(); setIter.hasNext(); ) {
          TupleSort setTup = (TupleSort) setIter.next();
          arraySort = ArraySort.assign(arraySort, IntSort.lit(idx),
              TupleSort.lookupField(fieldName, setTup));
          idx++;
        }
        VarInfo newVar = new VarInfo(var);
        newVar.sort = daikonSort;
        newVar.name = fieldName;
        newVar.parent = var.parent + var.name + (var.sort instanceof DaikonSort ? "" : "[]") + ".";
        newVar.value = arraySort;
        printVarRecurse(newVar);
        continue;
      }

      // if the variable is a modifiable stack, create a new
      // modifiable array of the target field sort, and set it to
      // the field value at the corresponding position in the
      // stack list.
      else if (var.value instanceof StackSort) {
        ArraySort arraySort = new ArraySort(IntSort.lit((double) Integer.MAX_VALUE));
        StackSort valueStack = (StackSort) var.value;
        int idx = 0;
        // Positions follow the order of toList.
        for (Iterator stackIter = valueStack.toList().iterator(); stackIter.hasNext(); ) {
          TupleSort setTup = (TupleSort) stackIter.next();
          arraySort = ArraySort.assign(arraySort, IntSort.lit(idx),
              TupleSort.lookupField(fieldName, setTup));
          idx++;
        }
        VarInfo newVar = new VarInfo(var);
        newVar.sort = daikonSort;
        newVar.name = fieldName;
        newVar.parent = var.parent + var.name + (var.sort instanceof DaikonSort ? "" : "[]") + ".";
        newVar.value = arraySort;
        printVarRecurse(newVar);
        continue;
      }

      // otherwise, we don't have a modifiable version of the variable
      // to retrieve the value from, so output null.
      VarInfo newVar = new VarInfo(var);
      newVar.sort = daikonSort;
      newVar.name = fieldName;
      newVar.parent = var.parent + var.name + (var.sort instanceof DaikonSort ? "" : "[]") + ".";
      newVar.value = null;

      printVarRecurse(newVar);
    }
  }

  /**
   * Change sort names of arrays, daikon doesn't like [].
   *
   * @param derived unused
   *
   * @param sort the sort that is going to be printed
   *
   * @param name string name of the variable
   *
   * @return string with the safe Name
   */
  protected String safeVarName(Sort sort, String name, boolean derived) {
    // Only arrays of model sorts get the "[]" suffix. Arrays built here as DaikonSort are left as
    // named.
    if (DaikonType.isArray(sort) && !(sort instanceof DaikonSort)) {
      return name + "[]";
    }
    else {
      return name;
    }
  }

  //
  // Change sort names of arrays
  //
  protected String safeSortName(Sort sort) {

    // Brackets in sort names become parentheses, for example "Array[Int, Real]" becomes
    // "Array(Int, Real)".
    return sort.toString().replace('[', '(').replace(']', ')');
  }

  /**
   * This builds a program point name. For example, automaton "A" and action "go" with formals x
   * and y give "A.go(x, y):::ENTER". A null transition gives "A:::CLASS".
   */
  protected String getPointFormat(Transition transition, String type) {
    String autName = sim.getAutomaton().getName();
    String retval = autName;
    if (transition != null) {
      Action action = transition.getAction();
      String actionName = action.getName();
      retval += "." + actionName + "(";
      for (Iterator formalIter = action.getFormals().iterator(); formalIter.hasNext(); ) {
        String paramName = ((VarRefTerm)formalIter.next()).getRefVariable().getName();
        retval += paramName + (formalIter.hasNext() ? ", " : "");
      }
      retval += ")";
    }
    retval += ":::" + type;
    return retval;
  }

  /**
   * This returns a random element of s other than exclude, or null if none is left. Exclusion is
   * by identity.
   */
  private static Object getRandomElt(Set s, Object exclude) {

    ArrayList list = new ArrayList(s);
    int size = list.size();

    if(size == 0){
      return null;
    }

    // One slot is reserved for the excluded element. This assumes it is present in s.
    size = size - (exclude == null ? 0 : 1);

    if(size == 0){
      return null;
    }
    int elt = DaikonListener.rnd.nextInt(size);

    if(list.get(elt) == exclude){
      // Because size was reduced by one, elt+1 is at most the last valid position. For example,
      // with 3 elements and exclude at position 1, elt is 0 or 1, so 0 or 2 is returned.
      elt++;
    }
    return list.get(elt);
  }
}
