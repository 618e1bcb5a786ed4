package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.StringOps;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

// An opSym object represents the string that labels an operator and
// the properties of this string
public class opSym extends Unit implements SPrintable {
  private String string;	// e.g. "/\", or "sub"
  private String closeString; 	// e.g. "]" if the string is "["
  private int arity; 		// number of operands (if negative, then any)
  private boolean argBefore;	// whether an argument precedes the symbol
  private boolean argAfter;		// whether an argument follows the symbol
  private int priority;		// binding priority
  private int hashVal;
  private int kind;
  public String string() { return string; }

  public String closeString(){ return closeString; }
  public int arity()  { return arity; }

  public boolean argBefore() { return argBefore; }

  public boolean argAfter() { return argAfter; }

  public int priority() { return priority; }

  public int kind()   { return kind; }

  public static final int CONST   = 0;
  // constant or numeral
  public static final int FCT     = 1;
  // function or constructor
  public static final int IF	  = 2;
  // IF-THEN-ELSE expressions
  public static final int INFIX   = 3;
  // infix
  public static final int MIXFIX  = 4;
  // mixfix notation
  public static final int NUMERAL = 5;
  // numerals are special nullary constructors
  public static final int POSTFIX = 6;
  // arguments appear only before the function symbol
  public static final int PREFIX  = 7;
  // arguments appear only after the function symbol
  public static final int QFR  = 8;
  // quantifier
  public static final int SELECT  = 9;
  // selector notation
  public static final int SOMEFIX = 10;
  // arguments can appear both after and before the function symbol

  // priority of symbols of various kinds
  private static final int[] priorities = {
    10, // notation.CONST
    10, // notation.FCT
    1,  // notation.IF
    6,  // notation.INFIX
    7,  // notation.MIXFIX
    10, // notation.NUMERAL
    6,  // notation.POSTFIX
    6,  // notation.PREFIX
    9,  // notation.QFR
    6,  // notation.SELECT
    6,  // notation.SOMEFIX
  };

  // arity of symbols of various kinds
  private static final int[] arities = {
    0,    // notation.CONST
    -1,   // notation.FCT
    3,    //notation.IF
    2,    //notation.INFIX
    -1,   //notation.MIXFIX
    0,    //notation.NUMERAL
    1,    //notation.POSTFIX
    1,    //notation.PREFIX
    0,    //notation.QFR
    1,    //notation.SELECT
    -1,   //notation.SOMEFIX
  };

  // argBefore of symbols of various kinds
  private static final boolean[] argBefores =  {
    false, //notation.CONST
    false, //notation.FCT
    false, //notation.IF
    true,  //notation.INFIX
    false, //notation.MIXFIX
    false, //notation.NUMERAL
    true,  //notation.POSTFIX
    false, //notation.PREFIX
    false, //notation.QFR
    true,  //notation.SELECT
    false, //notation.SOMEFIX
  };

  //argAfter of symbols of various kinds
  private static final boolean[] argAfters = {
    false, //notation.CONST
    false, //notation.FCT
    true,  //notation.IF
    true,  //notation.INFIX
    false, //notation.MIXFIX
    false, //notation.NUMERAL
    false, //notation.POSTFIX
    true,  //notation.PREFIX
    false, //notation.QFR
    false, //notation.SELECT
    false, //notation.SOMEFIX
  };

  // predefined opSyms
  public static opSym allSym = new opSym(QFR, "\\A", 9);
  /**
   * These explicit priorities override the per-kind table: <=> 2, => 3, /\ and \/ 4, = and ~= 5,
   * "." 8, where INFIX would otherwise give 6.
   */
  public static opSym andSym = new opSym(INFIX, "/\\", 4);
  public static opSym derivSym = new opSym(FCT, "d", 10);
  public static opSym dotSym = new opSym(INFIX, ".", 8);
  public static opSym eqSym  = new opSym(INFIX,  "=",  5);
  public static opSym existsSym = new opSym(QFR, "\\E", 9);
  public static opSym falseSym = new opSym(CONST, "false", 10);
  public static opSym ifSym = new opSym(IF, "if", 1);
  public static opSym iffSym = new opSym(INFIX, "<=>", 2);
  public static opSym impliesSym = new opSym(INFIX, "=>", 3);
  public static opSym neqSym = new opSym(INFIX, "~=", 5);
  public static opSym notSym = new opSym(PREFIX, "~", 6);
  public static opSym orSym = new opSym(INFIX, "\\/", 4);
  public static opSym trueSym = new opSym(CONST, "true", 10);

  // constructor; checks the adequacy of kind and string;
  // determines appropriate values for arity, priority, etc for
  // this kind.
  public opSym(int kind, String string) {
    // Only the eleven kinds from CONST to SOMEFIX are accepted. MIXFIX is refused because it needs
    // a closeString, which only the mixfix constructor sets; computeHash would fail without it.
    if(kind < CONST
      || kind > SOMEFIX
      || kind == MIXFIX)
        throw new InternalError("opSym.opSym");

    this.kind = kind;
    this.string = string;

    if(this.kind == CONST
      || this.kind == NUMERAL)
    {
      // A CONST whose string is all digits is promoted to NUMERAL, e.g. "42". A NUMERAL whose
      // string has any other character is rejected.
      if(StringOps.allCharsIn(string, "0123456789"))
        this.kind = NUMERAL;
      else if (this.kind == NUMERAL)
        throw new InternalError("opSym.opSym bad numeral");
    }

    // The four kind tables are indexed by the kind value, so their entries must stay in the order
    // CONST = 0 to SOMEFIX = 10.
    this.arity = arities[this.kind];

    this.argBefore = argBefores[this.kind];

    this.argAfter = argAfters[this.kind];

    this.priority = priorities[this.kind];

    computeHash();
  }

  // constructor with a given priority; checks the adequacy of kind and string;
  // determines the appropriate values
  // for arity, etc for
  // this kind.
  private opSym(int kind, String string, int priority) {
    this(kind, string);
    // The override comes after this(), because the delegated constructor has already loaded the
    // table priority.
    this.priority = priority;
    computeHash();
  }

  // constructor to be used for mixfix operators only
  public opSym(boolean argBefore, String string, int nargsBetween,
               String closeString, boolean argAfter){
    this.kind = MIXFIX;
    this.string = string;
    this.closeString = closeString;
    this.priority = priorities[MIXFIX];
    this.argBefore = argBefore;
    this.argAfter = argAfter;
    // Arity counts the operands between the brackets plus one for each side operand; e.g.
    // bracketOp(true, 1, false) gives 2.
    this.arity = nargsBetween + (argBefore ? 1 : 0) + (argAfter ? 1 : 0);
    computeHash();
  }

  // change the arity putatively;
  // may negate some previous guesses;
  // can only be used if the arity is still unknown
  public void setArity(int arity){
    // Only a symbol whose arity is still negative (any) may be fixed, so a second call is
    // rejected.
    if(this.arity >= 0) throw new InternalError("opSym.setArity");
    this.arity = arity;
    // Arity 0 turns the symbol into a NUMERAL or CONST depending on its digits, and the tables
    // then reset the arity to 0.
    if(this.arity == 0) {
      this.kind = StringOps.allCharsIn(this.string, "0123456789") ? NUMERAL : CONST;
    }
    else {
      // Apart from a SOMEFIX used with 2 operands, which becomes INFIX, the symbol keeps its kind
      // and the given arity, and nothing else is recomputed.
      if(this.arity != 2 || this.kind != SOMEFIX) return;
      this.kind = INFIX;
    }
    // These fields are reloaded from the tables for the new kind, so INFIX gets arity 2, both-side
    // arguments and priority 6.
    this.arity = arities[this.kind];
    this.argBefore = argBefores[this.kind];
    this.argAfter = argAfters[this.kind];
    this.priority = priorities[this.kind];

    computeHash();
  }

  // reset the kind putatively;
  // some previous guesses may be negated;
  // can only be used when the kind was uncertain previously
  public void setKind(int kind){
    // Only a SOMEFIX symbol may change kind, and every field derived from the kind is reloaded
    // from the tables.
    if(this.kind != SOMEFIX) throw new InternalError("opSym.setKind");
    this.kind = kind;
    this.arity = arities[this.kind];
    this.argBefore = argBefores[this.kind];
    this.argAfter = argAfters[this.kind];
    this.priority = priorities[this.kind];

    computeHash();
  }

  // set the selection marker
  public void setSelectionMarker(boolean marker){
    // For SELECT, argBefore serves as the marker and only affects printing. The hash of a
    // non-mixfix symbol leaves argBefore out, so it stays valid.
    if(kind != SELECT) throw new InternalError("opSym.setSelectionMarker");
    this.argBefore = marker;
  }

  public int hashCode() {
    return hashVal;
  }

  private void computeHash(){
    // For all kinds except MIXFIX, the hash depends only on kind and string. Every mutator must
    // call this after changing a hashed field, because equals compares hashVal.
    hashVal = 17 * kind + string.hashCode();
    if(kind == MIXFIX)
      hashVal ^= 19 * closeString.hashCode()
                          ^ 17 * arity
                          ^ (argBefore ? 4 : 0)
                          ^ (argAfter ? 8 : 0);
  }

  public boolean equals(Object o){
    if (o instanceof opSym)
      return equals((opSym) o);
    else
      return false;
  }

  public boolean equals(opSym o){
    // Different kind or hashVal rejects at once; this relies on hashVal being kept current.
    if(o == null || this.kind != o.kind || this.hashVal != o.hashVal) return false;

    switch(kind){
    case MIXFIX:
      return this.string.equals(o.string)
        && this.closeString.equals(o.closeString)
        && this.arity == o.arity
        && this.argBefore == o.argBefore
        && this.argAfter == o.argAfter;
    case IF:
      // Kind and hash already matched, and IF symbols are otherwise treated as equal.
      return true;
    default:
      return this.string.equals(o.string);
    }
  }

  /**
   * Symbols that can be zeroary (CONST, FCT, NUMERAL) match each other by string alone, regardless
   * of kind. The same holds within the INFIX/POSTFIX/PREFIX/SOMEFIX group, so a PREFIX "-" is
   * similar to an INFIX "-". Other pairs fall back to equals.
   */
  public boolean similar(opSym o){
    if(o == null) return false;
    if(this.canBeZeroary()){
      if(o.canBeZeroary()) return o.string.equals(this.string);
    }
    else if(this.isSomefix()){
      if(o.isSomefix()) return o.string.equals(this.string);
    }
    return equals(o);
  }


  public boolean isEqualitySym() {
    if(equals(eqSym) || equals(neqSym)) return true;
    return false;
  }

  public boolean isNumeral() {
    if(kind == NUMERAL) return true;
    return false;
  }

  public boolean isLogicalSym() {
    if(equals(andSym) || equals(orSym) || equals(impliesSym) || equals(iffSym))
      return true;
    return false;
  }


  public boolean isComparisonSym() {
    // Only INFIX symbols count, so a PREFIX "<" is not a comparison.
    if(kind != INFIX) return false;
    if(string.equals("<") || string.equals("<=")
       || string.equals(">") || string.equals(">=")) return true;
    return false;
  }


  public boolean canBeZeroary(){
    switch(kind){
    case CONST:
    case FCT:
    case NUMERAL:
      return true;
    default:
      return false;
    }
  }

  public boolean isSomefix(){
    switch(kind){
    case INFIX:
    case POSTFIX:
    case PREFIX:
    case SOMEFIX:
      return true;
    default:
      return false;
    }
  }


  public boolean leftAssociative(){
    if(equals(iffSym) || equals(andSym)
       || equals(orSym) || equals(dotSym))
      return true;
    return false;
  }

  // build a bracket ("[" ... "]") mixfix opSym
  public static opSym bracketOp(boolean argBefore, int nargsBetween, boolean argAfter){
    opSym numOp =
      new opSym(argBefore, "[", nargsBetween, "]", argAfter);
    return numOp;
  }

  /**
   * "__" marks each operand slot; e.g. bracketOp(true, 2, false) prints "__", "[", "__", ",",
   * "__", "]".
   */
  public prettyprinter print(prettyprinter p){
    p.fill();
    if(argBefore) p.put("__");
    // A selector prints as ".name", with "__" in front when its marker is set, and returns before
    // the closing or trailing parts.
    if(kind == SELECT) return p.put(new StringBuilder(".").append(string).toString()).end();
    p.put(string);
    if(closeString != null){
      int nargs = arity;
      // The side operands were printed outside the brackets, so only the remaining ones go between
      // them.
      if(argBefore) --nargs;
      if(argAfter) --nargs;
      for(int i = 0; i < nargs; ++i){
        p.put("__");
        if(i < nargs - 1) p.put(",").blank(0);
      }
      p.put(closeString);
    }
    // IF gets its then/else slots here, and its trailing "__" follows because argAfter is true for
    // IF.
    if(kind == IF) p.put("__").put("then").put("__").put("else");
    if(argAfter) p.put("__");

    return p.end();
  }

  // add internal representation
  public iprinter print(iprinter ip){
    return toSValue().print(ip);
  }


  /**
   * CONST and FCT share the "id" form. QFR and SOMEFIX have no case and throw.
   */
  public SValue toSValue(){
    switch(kind()){
      case CONST: return SExp.makeSList(SExp.makeSValue("id"),
                                            SExp.makeSValue(string));
      case FCT: return SExp.makeSList(SExp.makeSValue("id"),
                                            SExp.makeSValue(string));
      case IF: return SExp.makeSList(SExp.makeSValue("if"));
       case INFIX: return SExp.makeSList(SExp.makeSValue("infix"),
                                            SExp.makeSValue(string));
       case MIXFIX: {
         SList l = SExp.makeSList(SExp.makeSValue("mixfix"),
                                  SExp.makeSValue(arity),
                                  SExp.makeSValue(argBefore),
                                  SExp.makeSValue(argAfter),
                                  SExp.makeSValue(string));
         // The closeString is appended last, giving (mixfix arity argBefore argAfter string
         // closeString).
         l.add(SExp.makeSValue(closeString));
         return l;
       }
       case NUMERAL:
         return SExp.makeSList(SExp.makeSValue("const"),
                                            SExp.makeSValue(string));

      case POSTFIX: return SExp.makeSList(SExp.makeSValue("postfix"),
                                            SExp.makeSValue(string));
      case PREFIX: return SExp.makeSList(SExp.makeSValue("prefix"),
                                            SExp.makeSValue(string));
      case SELECT:
         return SExp.makeSList(SExp.makeSValue("select"),
                                            SExp.makeSValue(string));
       default:
       throw new InternalError("opSym.print");
    }
  }
}
