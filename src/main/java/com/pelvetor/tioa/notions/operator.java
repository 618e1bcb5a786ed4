package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.factoring;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * An operator is an opSym paired with a signature. Operators with the same text share a uid
 * through the static tables.
 */
public class operator extends actual implements SPrintable {
  private opSym id;
  private signature sig;
  private String asString; //used in uniquifying
  private int uid;

  public opSym id() { return id; }

  public signature sig() { return sig; }

  public int uid() {return uid;}

  // the set of scopes in which the operation is declared
  private HashSet<Scope> knownScopes = new HashSet<Scope>();

  // the next uid when a new operator is defined
  private static int nextUid = 0;

  // this table maps the string representation of this ops (see the
  // constructor) into its uid; its role is to uniquify operators
  private static Hashtable<String, Integer> allOpsHashtable =
    new Hashtable<String, Integer>(20);

  // this table maps a uid into an operator
  private static Vector<operator> allOpsVector =
    new Vector<operator>(30);

  // given a uid, return the associated operator
  public static operator get(int n){
    // This is a binary search by uid, so it finds n only while allOpsVector is in ascending uid
    // order.
    int lower = 0, upper = allOpsVector.size() - 1;
    int mid; operator opmid;
    while(lower <= upper){
      mid = (lower + upper)/2;
      opmid = (operator) allOpsVector.elementAt(mid);
      if(opmid.uid == n) return opmid;
      if(opmid.uid < n){
        lower = mid + 1;
        continue;
      }
      upper = mid - 1;
    }
    return null;
  }


  // the table of equality symbols, by sort
  private static Hashtable<sort, operator> eqOps = new Hashtable<sort,operator>(20);

  public operator(opSym id, signature s){
    this.id = id;
    sig = s;

    // The text of id and signature is the uniquifying key; a later operator with the same key
    // reuses the uid and is not added to the vector.
    asString = id + ":" + s.toString();
    Integer numberObj = allOpsHashtable.get(asString);
    if(numberObj == null){
      // A numeral uses its value as its uid when that value is not below nextUid, e.g. "42" gets
      // 42, and nextUid moves past it. Otherwise, or beyond int range, it falls back to nextUid.
      if(isNumeral()){
        try{
          uid = Integer.parseInt(id.string());
          if(uid < nextUid || uid == Integer.MAX_VALUE) uid = nextUid++;
          else nextUid = uid + 1;
        }catch(NumberFormatException x){
          uid = nextUid++;
        }
      }
      else uid = nextUid++;
      allOpsHashtable.put(asString, new Integer(uid));
      allOpsVector.addElement(this);
      // Equality operators are indexed by their first domain sort; only the first registration of
      // a key is recorded.
      if(id.equals(opSym.eqSym)) eqOps.put(s.domain(0), this);
    }
    else uid = numberObj;
  }

  // add to knownScopes the given scope
  public void addDeclarationScope(Scope s){
    knownScopes.add(s);
  }


  // undefine this operator
  public void undefine(){
    // The uid is not reused, because nextUid is left unchanged.
    allOpsVector.removeElement(this);
    allOpsHashtable.remove(asString);
  }


  public boolean isNumeral(){
    if(sig.arity() == 0
        && id.isNumeral()) return true;
    return false;
  }

  public int arity(){
    return sig.arity();
  }

  public int opKind() { return id.kind(); }


  public boolean equals(Object o){
    if (o instanceof operator)
      return equals((operator) o);
    else
      return false;
  }

  public boolean equals(operator o){
    return similar(o);
  }

  // literal sorts or variable sorts equated weakly
  public boolean similar(operator o){
    if(o == null) return false;
    if(id.equals(o.id) && sig.similar(o.sig)) return true;
    return false;
  }


  public int hashCode(){
    return 17 * id.hashCode() + sig.hashCode();
  }

  public prettyprinter print(prettyprinter p){
    return p.fill().print(id).put(":").blank().print(sig).end();
  }

  public static prettyprinter print(prettyprinter p, operator [] list,
                                  factoring f){
    boolean inFactor = false;
    for(int i = 0; i < list.length; ++i){
      if(i > 0) p.put(",").blank();
      // Operators that are not at a factor's end print only their id. The group opened by fill is
      // closed only at an index where f.last holds, and the factor's signature is printed there.
      if(f.last(i)){
        list[i].print(p);
        if(inFactor) p.end();
        inFactor = false;
      }
      else {
        if(! inFactor) p.fill();
        p.print(list[i].id());
        inFactor = true;
      }
    }
    return p;
  }


  // add to ip the notion in internal representation
  public iprinter print(iprinter ip){
    return toSValue().print(ip);
  }

  // add to ip the notion in internal representation
  // in the case of numerals, print them as literals
  public iprinter iprintLit(iprinter ip){
    // A numeral prints as (lit range digits) instead of its op name.
    return this.isNumeral() ? ip.fill().put("lit").print(sig.range()).put(id.string()).end() : print(ip);
  }

  public SValue litSValue(){
    if(this.isNumeral()){
      SList res = SExp.makeSList(SExp.makeSValue("lit"));
      res.add(sig.range().toSValue());
      res.add(SExp.makeSValue(id.string()));
      return res;
    }
    else return toSValue();
  }

  public SValue toSValue(){
    // For example, uid 7 gives "op7".
    return SExp.makeSValue(new StringBuilder("op").append(uid).toString());
  }

  // add to ip the representation of all the operations defined (at this moment)
  public static iprinter printAll(iprinter ip, Scope sc){
    return operator.allToSValue().print(ip);
  }


  public static SValue allToSValue(){
    SList res = SExp.makeSList(SExp.makeSValue("ops"));
    Enumeration<operator> e = allOpsVector.elements();
    operator op;
    while(e.hasMoreElements()){
      op = e.nextElement();
      // do not print numerals of sorts with numerals
      if(op.isNumeral()
          && op.sig().range().hasNumerals())
        continue;
      // Each entry has the form (opN id sig (scope ...)).
      SList scopes = SExp.makeSList(SExp.makeSValue("scope"));
      Scope s;
      for(Iterator<Scope> i = op.knownScopes.iterator(); i.hasNext(); ){
        s = i.next();
        scopes.add(SExp.makeSValue(s.toString()));
      }
      res.add(SExp.makeSList(op.toSValue(),
                             op.id().toSValue(),
                             op.sig().toSValue(),
                             scopes));
    }
    return res;
  }

  // this is used when sorting operators;
  // both with id.isNumeral, sort lexicographically;
  // if only this has isNumeral it is smaller than o ;
  // if only o has isNumeral, then this is bigger than o
  public int compareTo(operator o){
    // both being numerals sort lexicographically
    if(this.isNumeral()){
      if(o.isNumeral()){
        // The comparison is on strings, so "10" sorts before "9"; ties are broken by the range
        // sort.
        int r = id.string().compareTo(o.id.string());
        return r == 0 ? sig.range().compareTo(o.sig().range()) : r;
      }
      // otherwise this is smaller than o
      return -1;
    }
    // if only o is numeral, then this is bigger than o
    if(o.isNumeral()) return 1;
    // if neither is a numerals then the order depends only on the
    // ordering of their uids
    return uid < o.uid ? -1 : (uid == o.uid ? 0 : 1);
  }


  // return the built-in equality operator of the given sort;
  public static operator eqOp(sort s){
    // The result is null for a sort with no registered equality operator.
    return eqOps.get(s);
  }
}
