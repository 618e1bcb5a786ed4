package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.NameCollisionException;
import com.pelvetor.tioa.util.ArrayUtil;
import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.FilterEnumeration;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A simple, quick implementation of the SymbolTable interface
 * based on a Hashtable, recording builtin operators and
 * sorts as they are added.
 */
public class BasicSymbolTable extends BasicILElement
			   implements SymbolTable {

    //////////////////////////////////////////////////////////////////
    // Instance variables
    //////

    protected Hashtable<String, Binding> table;
    protected Vector<Sort> enums, unions;
    protected Vector<Sort> tuples;
    protected static String[] builtinOpKeys = {
	"false@{Bool@[]@}@",
	"true@{Bool@[]@}@",
	"~__@{Bool@[]@$Bool@[]@}@",
	"__/\\__@{Bool@[]@$Bool@[]@$Bool@[]@}@",
	"__\\/__@{Bool@[]@$Bool@[]@$Bool@[]@}@",
	"__=__@{Bool@[]@$Bool@[]@$Bool@[]@}@",
	"__~=__@{Bool@[]@$Bool@[]@$Bool@[]@}@",
	"__=>__@{Bool@[]@$Bool@[]@$Bool@[]@}@",
	"__<=>__@{Bool@[]@$Bool@[]@$Bool@[]@}@",
	"{__}@{Seq@[IOA_Parameter@[]@]@}@",
	"__\\in__@{Bool@[]@$IOA_Parameter@[]@$Seq@[IOA_Parameter@[]@]@}@",
	"__=__@{Bool@[]@$Seq@[IOA_Parameter@[]@]@$Seq@[IOA_Parameter@[]@]@}@",
	"__~=__@{Bool@[]@$Seq@[IOA_Parameter@[]@]@$Seq@[IOA_Parameter@[]@]@}@",
	"len@{Int@[]@$Seq@[IOA_Parameter@[]@]@}@",
	"__||__@{Seq@[IOA_Parameter@[]@]@$Seq@[IOA_Parameter@[]@]@$Seq@[IOA_Parameter@[]@]@}@",
	"head@{IOA_Parameter@[]@$Seq@[IOA_Parameter@[]@]@}@",
	"tail@{Seq@[IOA_Parameter@[]@]@$Seq@[IOA_Parameter@[]@]@}@",
	"last@{IOA_Parameter@[]@$Seq@[IOA_Parameter@[]@]@}@",
	"__-|__@{Seq@[IOA_Parameter@[]@]@$IOA_Parameter@[]@$Seq@[IOA_Parameter@[]@]@}@",
	"__|-__@{Seq@[IOA_Parameter@[]@]@$Seq@[IOA_Parameter@[]@]@$IOA_Parameter@[]@}@",
	"__[__]@{IOA_Parameter@[]@$Seq@[IOA_Parameter@[]@]@$Int@[]@}@",
	"__=__@{Bool@[]@$Int@[]@$Int@[]@}@",
	"__~=__@{Bool@[]@$Int@[]@$Int@[]@}@",
	"-__@{Int@[]@$Int@[]@}@",
	"abs@{Int@[]@$Int@[]@}@",
	"pred@{Int@[]@$Int@[]@}@",
	"succ@{Int@[]@$Int@[]@}@",
	"__+__@{Int@[]@$Int@[]@$Int@[]@}@",
	"__-__@{Int@[]@$Int@[]@$Int@[]@}@",
	"__*__@{Int@[]@$Int@[]@$Int@[]@}@",
	"div@{Int@[]@$Int@[]@$Int@[]@}@",
	"mod@{Int@[]@$Int@[]@$Int@[]@}@",
	"min@{Int@[]@$Int@[]@$Int@[]@}@",
	"max@{Int@[]@$Int@[]@$Int@[]@}@",
	"__<__@{Bool@[]@$Int@[]@$Int@[]@}@",
	"__<=__@{Bool@[]@$Int@[]@$Int@[]@}@",
	"__>__@{Bool@[]@$Int@[]@$Int@[]@}@",
	"__>=__@{Bool@[]@$Int@[]@$Int@[]@}@",

	"{__}@{LSeqIn@[IOA_Invocation@[]@]@}@",
	"__\\in__@{Bool@[]@$IOA_Invocation@[]@$LSeqIn@[IOA_Invocation@[]@]@}@",
	"__=__@{Bool@[]@$LSeqIn@[IOA_Invocation@[]@]@$LSeqIn@[IOA_Invocation@[]@]@}@",
	"__~=__@{Bool@[]@$LSeqIn@[IOA_Invocation@[]@]@$LSeqIn@[IOA_Invocation@[]@]@}@",
	"len@{Int@[]@$LSeqIn@[IOA_Invocation@[]@]@}@",
	"__||__@{LSeqIn@[IOA_Invocation@[]@]@$LSeqIn@[IOA_Invocation@[]@]@$LSeqIn@[IOA_Invocation@[]@]@}@",
	"head@{IOA_Invocation@[]@$LSeqIn@[IOA_Invocation@[]@]@}@",
	"tail@{LSeqIn@[IOA_Invocation@[]@]@$LSeqIn@[IOA_Invocation@[]@]@}@",
	"last@{IOA_Invocation@[]@$LSeqIn@[IOA_Invocation@[]@]@}@",
	"__-|__@{LSeqIn@[IOA_Invocation@[]@]@$IOA_Invocation@[]@$LSeqIn@[IOA_Invocation@[]@]@}@",
	"__|-__@{LSeqIn@[IOA_Invocation@[]@]@$LSeqIn@[IOA_Invocation@[]@]@$IOA_Invocation@[]@}@",
	"__[__]@{IOA_Invocation@[]@$LSeqIn@[IOA_Invocation@[]@]@$Int@[]@}@",

	"{__}@{LSeqOut@[IOA_Invocation@[]@]@}@",
	"__\\in__@{Bool@[]@$IOA_Invocation@[]@$LSeqOut@[IOA_Invocation@[]@]@}@",
	"__=__@{Bool@[]@$LSeqOut@[IOA_Invocation@[]@]@$LSeqOut@[IOA_Invocation@[]@]@}@",
	"__~=__@{Bool@[]@$LSeqOut@[IOA_Invocation@[]@]@$LSeqOut@[IOA_Invocation@[]@]@}@",
	"len@{Int@[]@$LSeqOut@[IOA_Invocation@[]@]@}@",
	"__||__@{LSeqOut@[IOA_Invocation@[]@]@$LSeqOut@[IOA_Invocation@[]@]@$LSeqOut@[IOA_Invocation@[]@]@}@",
	"head@{IOA_Invocation@[]@$LSeqOut@[IOA_Invocation@[]@]@}@",
	"tail@{LSeqOut@[IOA_Invocation@[]@]@$LSeqOut@[IOA_Invocation@[]@]@}@",
	"last@{IOA_Invocation@[]@$LSeqOut@[IOA_Invocation@[]@]@}@",
	"__-|__@{LSeqOut@[IOA_Invocation@[]@]@$IOA_Invocation@[]@$LSeqOut@[IOA_Invocation@[]@]@}@",
	"__|-__@{LSeqOut@[IOA_Invocation@[]@]@$LSeqOut@[IOA_Invocation@[]@]@$IOA_Invocation@[]@}@",
	"__[__]@{IOA_Invocation@[]@$LSeqOut@[IOA_Invocation@[]@]@$Int@[]@}@"

    };
    protected Operator[] builtinOps = new Operator[builtinOpKeys.length];
    protected static String[] builtinSortKeys = {
	"Bool@[]@",
	"Int@[]@",
	"Nat@[]@",
	"Seq@[IOA_Parameter@[]@]@",
	"LSeqIn@[IOA_Invocation@[]@]@",
	"LSeqOut@[IOA_Invocation@[]@]@",
	"Handle@[]@"
    };
    protected Sort[] builtinSorts = new Sort[builtinSortKeys.length];
    protected Hashtable ids = null;

    //////////////////////////////////////////////////////////////////
    // Constructor
    //////

    public BasicSymbolTable() {
      table = new Hashtable<String, Binding>();
      enums = new Vector<Sort>();
      tuples = new Vector<Sort>();
      unions = new Vector<Sort>();
    }

   //////////////////////////////////////////////////////////////////
   // Lookup
   //////

   /**
   * Get a binding by id.
   *
   * @return The associated binding
   * @exception LookupException If the requested ID is not in this symbol table.
   */
   public Binding get (String id) throws LookupException {
	Binding b = table.get (id);
	if (b == null)
	     throw new LookupException (id, null);
        else
	     return b;
   }

   /**
   * Get a sort by id.
   *
   * @return The associated sort
   * @exception LookupException If the requested ID is not in this symbol table
   *			        or does not refer to a sort
   */
   public Sort getSort (String id) throws LookupException {
        try {
            // A binding that exists but is not a Sort fails the cast and is reported the same way
            // as a missing id.
            Sort sort = ((Sort) table.get(id));
            if (sort != null)
      	        return sort;
        } catch (ClassCastException e) {}
	throw new LookupException(id, "sort");
   }

   /**
   * Get an operator by id.
   *
   * @return The associated operator
   * @exception LookupException If the requested ID is not in this symbol table
   *			        or does not refer to an operator
   */
   public Operator getOperator (String id) throws LookupException {
        try {
	    Operator op = ((Operator) table.get(id));
	    if (op != null)
      	        return op;
        } catch (ClassCastException e) {}
	throw new LookupException(id, "operator");
   }

   /**
   * Get an equality operator for a sort.
   *
   * @return The associated operator
   * @exception ILException If there is no equality operator declared for that sort
   */
   public Operator getEqualityOperator (Sort s) throws ILException {
     // Operators are stored by fresh id, not by key, so a linear scan over all operators is
     // needed. For a sort whose key is "Int@[]@" this builds "__=__@{Bool@[]@$Int@[]@$Int@[]@}@",
     // the same form used in builtinOpKeys.
     String key = "__=__@{Bool@[]@$" + s.getKey() + "$" + s.getKey() + "}@";
     Enumeration ops = this.enumOperators();
     Operator op;
     while (ops.hasMoreElements()) {
       op = (Operator)ops.nextElement();
       if (op.getKey().equals(key))return op;
     }
     throw new ILException ("Couldn't find equality operator for " + s);
   }



   /**
   * Get an variable by id.
   *
   * @return The associated variable
   * @exception LookupException If the requested ID is not in this symbol table
   *			        or does not refer to a variable
   */
   public Variable getVariable (String id) throws LookupException {
        try {
            Variable var = ((Variable) table.get(id));
	    if (var != null)
      	        return var;
        } catch (ClassCastException e) {}
	throw new LookupException(id, "variable");
   }

    //////////////////////////////////////////////////////////////////
    // Manipulation
    //////

    /**
     * Add a new binding to the table.
     *
     * If the new binding's key is in the list of builtin
     * keys, record it as the builtin binding of that type
     * (sort/operator).
     *
     * @exception NameCollisionException If a binding with the same name
     * exists in this symbol table.  The new binding replaces the old one
     * before the exception is thrown.
     * @see #replace
     * @see #builtinOpKeys
     * @see #builtinSortKeys
     * @see #getSort(int)
     * @see #getOperator(int)
     */
    public void put(Binding b) throws NameCollisionException {

	// Check for builtin operators and sorts
        if (b instanceof Operator) {
	    // Builtin recording happens before the collision check, so a colliding binding still
	    // becomes the builtin entry for its key.
	    Operator op = (Operator)b;
	    for (int i = 0; i < builtinOpKeys.length; i++)
		if (op.getKey().equals(builtinOpKeys[i]))
		builtinOps[i] = op;
	} else if (b instanceof Sort) {
	    Sort s = (Sort)b;
	    for (int i = 0; i < builtinSortKeys.length; i++)
		if (s.getKey().equals(builtinSortKeys[i]))
		builtinSorts[i] = s;
	}

	// Add the binding.
	if (table.put(b.getId(), b) != null)
	    throw new NameCollisionException(b.getId());
    }

    /**
     * Enum, union and tuple sorts are only recorded in their vectors here; the caller must put the
     * sort into the table separately.
     */
    public void makeEnumSort (Sort s, Operator succOp, Vector<String> eltNames, Vector<Operator> eltConstants) {
      s.setEnumData(succOp, eltNames, eltConstants);
      enums.addElement(s);
    }

    public void makeUnionSort (Sort s, Sort tagSort, Operator tagOp, Vector<String> fieldNames,
                               Vector<Sort> fieldSorts, Vector<Operator> fieldToOps, Vector<Operator> fieldFromOps) {
      s.setUnionData(tagSort, tagOp, fieldNames, fieldSorts, fieldToOps, fieldFromOps);
      unions.addElement(s);
    }

    public void makeTupleSort (Sort s, Operator makeOp, Vector<String> fieldNames, Vector<Sort> fieldSorts,
                               Vector<Operator> fieldSetOps, Vector<Operator> fieldGetOps) {
      s.setTupleData(makeOp, fieldNames, fieldSorts, fieldSetOps, fieldGetOps);
      this.tuples.addElement(s);
    }

    /**
     * Replace a binding in the table.
     *
     * @return The binding previously stored under the same id, or null.
     * @see #put
     * @see #copyFrom
     */
    public Binding replace(Binding b) {
	// Unlike put, this never throws and does not update the builtin operator and sort slots.
	return table.put(b.getId(), b);
    }


    //////////////////////////////////////////////////////////////////
    // Get symbols by builtin type.
    //////

    /**
     * Get a builtin Operator.
     *
     * @param code The operator's builtin identifier.
     * @see #builtinOpKeys
     */
    public final Operator getOperator(int code) {
	// The code is the index into builtinOpKeys. The slot is null until an operator with that key
	// has been put, and an index outside the array throws.
	return builtinOps[code];
    }

    /**
     * Get a builtin Sort.
     *
     * @param code The sort's builtin identifier.
     * @see #builtinSortKeys
     */
    public final Sort getSort(int code) {
	return builtinSorts[code];
    }

    //////////////////////////////////////////////////////////////////
    // Fresh unique names
    //////

    /**
     * Return a fresh unique operator ID.
     */
    public String getFreshOpID() { return getFreshID("o"); }

    /**
     * Return a fresh unique sort ID.
     */
    public String getFreshSortID() { return getFreshID("s"); }

    /**
     * Return a fresh unique variable name.
     */
    public String getFreshVarID() { return getFreshID("v"); }

    /**
     * Each prefix remembers the last number it returned, and the next call starts from that same
     * number. An id is therefore handed out again until a binding with that id is put. For
     * example, with o4 and o5 in the table the first call returns "o6". If o6 is then put, the
     * next call returns "o7"; otherwise it returns "o6" again.
     */
    private String getFreshID(String prefix) {
	if(ids==null) ids = new Hashtable();
	// Numbering for every prefix begins at 4.
	int start = 4;
	if(ids.containsKey(prefix)) {
	    Integer savedStart = (Integer)ids.get(prefix);
	    start = savedStart.intValue();
	    // The saved start is removed before the search, so if the search runs out no stale entry
	    // is left behind.
	    ids.remove(prefix);
	}
	for(int i=start; i<Integer.MAX_VALUE; i++)
	    if(!table.containsKey(prefix+i)) {
		ids.put(prefix,new Integer(i));
		return prefix+i;
	    }
	throw new RuntimeException("No more unique IDs for '"+prefix+"'.");
    }

    //////////////////////////////////////////////////////////////////
    // Iteration
    //////

    /**
     * Get an enumeration of bindings in the table.
     */
    public Enumeration<Binding> enumBindings() {
	return table.elements();
    }

    /**
     * Get an enumeration of only sorts in the table.
     */
    public Enumeration<Sort> enumSorts() {
	// Bindings that are not sorts map to null in the filter.
	return new FilterEnumeration(table.elements()) {
		public Object filter (Object obj) {
		    return (obj instanceof Sort ? obj : null);
		}
	    };
    }

    /**
     * Get an enumeration of only operators in the table.
     */
    public Enumeration<Operator> enumOperators() {
	return new FilterEnumeration(table.elements()) {
		public Object filter (Object obj) {
		    return (obj instanceof Operator ? obj : null);
		}
	    };
    }

    /**
     * Get an enumeration of only variables in the table.
     */
    public Enumeration<Variable> enumVariables() {
	return new FilterEnumeration(table.elements()) {
		public Object filter (Object obj) {
		    return (obj instanceof Variable ? obj : null);
		}
	    };
    }

    //////////////////////////////////////////////////////////////////
    // Copying
    //////

    /**
     * Copy bindings from another SymbolTable.
     *
     * Bindings whose id is already in this table are skipped silently.
     */
    public void copyFrom(SymbolTable st) {
	// Sorts are copied first, then operators, then variables. A binding whose id is already
	// present is skipped, leaving the existing one in place, and copying continues.
	try {
	    Enumeration e = st.enumSorts();
	    while(e.hasMoreElements()) {
		Sort s = (Sort)e.nextElement();
		if (!table.containsKey(s.getId())) put(s);
	    }
	    e = st.enumOperators();
	    while(e.hasMoreElements()) {
		Operator o = (Operator)e.nextElement();
		if (!table.containsKey(o.getId())) put(o);
	    }
	    e = st.enumVariables();
	    while(e.hasMoreElements()) {
		Variable v = (Variable)e.nextElement();
		if (!table.containsKey(v.getId())) put(v);
	    }
	} catch(NameCollisionException exc) {}
    }

    //////////////////////////////////////////////////////////////////
    // Builtin type construction
    //////

    /**
     * Builds the Int sort and its standard operators.
     * @param fact An ILFactory used to generate the new nodes.
     * @exception ILException if any problems occur constructing the int type.
     */
    public void addInt(ILFactory fact) throws ILException {
	// Index 0 of builtinSortKeys is Bool, so a Bool sort must have been put before this call.
	Sort boolean_ = getSort(0);
	Assert.assertNotNull(boolean_, "Bool should be found in the built-in sorts: "
			     +ArrayUtil.makeString(builtinSorts));

	// Every new binding is put right after it is created, because getFreshOpID only skips ids
	// already in the table. Creating two operators before putting either would give both the same
	// id.
	Sort sort = fact.newSort(getFreshSortID(), "Int", new Vector<Sort>(), false,false,false,false, null);
	put(sort);

	Vector intSortVect = new Vector();
	intSortVect.addElement(sort);
	Vector intintSortVect = new Vector();
	intintSortVect.addElement(sort);
	intintSortVect.addElement(sort);

	Operator negation = fact.newOperator(getFreshOpID(), 1, "-", null,
		intSortVect, sort, false, null);
	put(negation);

	Operator abs = fact.newOperator(getFreshOpID(), 0, "abs", null,
					intSortVect, sort, false, null);
	put(abs);
	Operator pred = fact.newOperator(getFreshOpID(), 0, "pred", null,
					intSortVect, sort, false, null);
	put(pred);
	Operator succ = fact.newOperator(getFreshOpID(), 0, "succ", null,
					intSortVect, sort, false, null);
	put(succ);

	Operator plus = fact.newOperator(getFreshOpID(), 1, "+", null,
					 intintSortVect, sort, false, null);
	put(plus);

	Operator minus = fact.newOperator(getFreshOpID(), 1, "-", null,
					  intintSortVect, sort, false, null);
	put(minus);

	Operator times = fact.newOperator(getFreshOpID(), 1, "*", null,
					  intintSortVect, sort, false, null);
	put(times);

	Operator div = fact.newOperator(getFreshOpID(), 0, "div", null,
					intintSortVect, sort, false, null);
	put(div);
	Operator mod = fact.newOperator(getFreshOpID(), 0, "mod", null,
					intintSortVect, sort, false, null);
	put(mod);

	Operator min = fact.newOperator(getFreshOpID(), 0, "min", null,
		intintSortVect, sort, false, null);
	put(min);

	Operator max = fact.newOperator(getFreshOpID(), 0, "max", null,
		intintSortVect, sort, false, null);
	put(max);

	Operator lt = fact.newOperator(getFreshOpID(), 1, "<", null,
				       intintSortVect, boolean_, false, null);
	put(lt);
	Operator lte = fact.newOperator(getFreshOpID(), 1, "<=", null,
					intintSortVect, boolean_, false, null);
	put(lte);
	Operator gt = fact.newOperator(getFreshOpID(), 1, ">", null,
				       intintSortVect, boolean_, false, null);
	put(gt);
	Operator gte = fact.newOperator(getFreshOpID(), 1, ">=", null,
					intintSortVect, boolean_, false, null);
	put(gte);

	Operator eq = fact.newOperator(getFreshOpID(), 1, "=", null,
				       intintSortVect, boolean_, false, null);
	put(eq);

	Operator neq = fact.newOperator(getFreshOpID(), 1, "~=", null,
					intintSortVect, boolean_, false, null);
	put(neq);

    }




    //////////////////////////////////////////////////////////////////
    // Serialization and instancing
    //////

    public void writeILForm(PrintWriter w)
	    throws ILException, IOException {

	iprinter ip = new iprinter(w);
	ILUnparser.unparseSymbolTable(this,ip);
	ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f)
	    throws ILException {
	return f.instanceSymbolTable(this);
    }

    //////////////////////////////////////////////////////////////////
    // Constructor
    //////

    protected BasicSymbolTable(SymbolTable original,
		ILInstanceFactory factory) throws ILException {

        // Only the table is built here, so enums, unions, tuples and ids stay null in an instanced
        // table. Going through put refills the builtin slots with the instanced bindings.
        table = new Hashtable<String, Binding>();

	Enumeration bindings = factory.instanceEnumeration(original.enumBindings());
	while (bindings.hasMoreElements()) {
	    this.put((Binding)bindings.nextElement());
	}

    }

    protected ILElement internalSurgery(ILInstanceFactory f)
	    throws ILException {
	// The old table is kept only as the source of the enumeration. Putting the instances into a
	// fresh table also overwrites the builtin slots with the new bindings.
	Hashtable oldTable = table;
	table = new Hashtable<String, Binding>();

	Enumeration bindings = f.instanceEnumeration(oldTable.elements());

	while (bindings.hasMoreElements()) {
	    this.put((Binding)bindings.nextElement());
	}
	return this;
    }

    /**
     * In the SymbolTable, generate the sequence sort over subsort
     * and its standard operators.
     * @param fact An ILFactory used to generate the new nodes.
     * @exception ILException if any problems occur constructing the new sequence type.
     */
    public void addSeq(ILFactory fact,
		       Sort subsort, boolean lockable, boolean in) throws ILException {
	// Bool is looked up by the id "s0" here, so it must be stored under that id. Int is taken from
	// builtin slot 1, so addInt must have run first.
	Sort boolean_ = getSort("s0");
	Sort sort_int = getSort(1);

	Vector subsortVect = new Vector();
	subsortVect.add(subsort);
	String sortName = "Seq";
	// The lockable flag selects LSeqIn or LSeqOut from the in flag; without it the name is "Seq"
	// whatever in is.
	if (lockable) sortName = in ? "LSeqIn" : "LSeqOut";

	// create sort subsort Seq
	Sort sort = fact.newSort(getFreshSortID(), sortName, subsortVect, false,false,false,false, null);
	put(sort);


	    // Build the vectors of domains for operators.
	    Vector domainSeqSeq = new Vector();
	    domainSeqSeq.add(sort);
	    domainSeqSeq.add(sort);
	    Vector domainSeqSub = new Vector();
	    domainSeqSub.add(sort);
	    domainSeqSub.add(subsort);
	    Vector domainSubSeq = new Vector();
	    domainSubSeq.add(subsort);
	    domainSubSeq.add(sort);
	    Vector domainSeqInt = new Vector();
	    domainSeqInt.add(sort);
	    domainSeqInt.add(sort_int);
	    Vector domainSeq = new Vector();
	    domainSeq.add(sort);

	    // Build {}.
	    Vector domainEmpty = new Vector();
	    Operator op = fact.newOperator(getFreshOpID(), 4,
				   "{", "}",
				   domainEmpty,
				   sort, false, null);
	    put(op);

	    // Build __|-__.
	    op = fact.newOperator(getFreshOpID(), 1, "|-", null,
			      domainSeqSub, sort, false, null);
	    put(op);

	    // Build __-|__.
	    op = fact.newOperator(getFreshOpID(), 1, "-|", null,
			      domainSubSeq, sort, false, null);
	    put(op);

	    // Build __||__.
	    op = fact.newOperator(getFreshOpID(), 1, "||", null,
			      domainSeqSeq, sort, false, null);
	    put(op);

	    // Build __\in__.
	    op = fact.newOperator(getFreshOpID(), 1, "\\in", null,
			      domainSubSeq, boolean_, false, null);
	    put(op);

	    // Build head.
	    op = fact.newOperator(getFreshOpID(), 0, "head", null,
			      domainSeq, subsort, false, null);
	    put(op);

	    // Build last.
	    op = fact.newOperator(getFreshOpID(), 0, "last", null,
			      domainSeq, subsort, false, null);
	    put(op);

	    // Build tail.
	    op = fact.newOperator(getFreshOpID(), 0, "tail", null,
			      domainSeq, sort, false, null);
	    put(op);

	    // Build init.
	    op = fact.newOperator(getFreshOpID(), 0, "init", null,
			      domainSeq, sort, false, null);
	    put(op);

	    // Build len.
	    op = fact.newOperator(getFreshOpID(), 0, "len", null,
			      domainSeq, sort_int, false, null);
	    put(op);

	    // Build __[__].
	    op = fact.newOperator(getFreshOpID(), 4, "__[", "]",
			      domainSeqInt, subsort, false, null);
	    put(op);

    }

    /**
     * Convert me to an SValue.
     */
    public SValue toSValue () {
	// The result is a list of three sublists, each headed by its label: sorts, then ops, then
	// vars.
	SList retval = new SList();
	{
	    SList sorts = new SList();
	    retval.add(sorts);
	    sorts.add(SExp.makeSValue("sorts"));
	    Enumeration sortEnum = ILUnparser.sortBindingEnum(enumSorts());
	    while (sortEnum.hasMoreElements())
		sorts.add(((Sort)sortEnum.nextElement()).toSValue());
	}

	{
	    SList ops = new SList();
	    retval.add(ops);
	    ops.add(SExp.makeSValue("ops"));
	    Enumeration opEnum = ILUnparser.sortBindingEnum(enumOperators());
	    while (opEnum.hasMoreElements())
		ops.add(((Operator)opEnum.nextElement()).toSValue());
	}
	{
	    SList vars = new SList();
	    retval.add(vars);
	    vars.add(SExp.makeSValue("vars"));
	    Enumeration varEnum = ILUnparser.sortBindingEnum(enumVariables());
	    while (varEnum.hasMoreElements())
		vars.add(((Variable)varEnum.nextElement()).toSValue());
	}
	return retval;
    }
}
