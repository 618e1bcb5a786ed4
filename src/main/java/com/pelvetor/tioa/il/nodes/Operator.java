package com.pelvetor.tioa.il.nodes;

import java.util.Vector;

public interface Operator extends Binding {
    /*
     * types of operators
     */
    int TYPE_PLAIN      = 0;  // plain function application
    int TYPE_INFIX      = 1;  // infix operator
    int TYPE_PREFIX     = 2;  // prefix operator
    int TYPE_POSTFIX    = 3;  // postfix operator
    int TYPE_MIXFIX     = 4;  // mixfix operator
    int TYPE_SELECT     = 5;  // select operator
    int TYPE_CONST      = 6;  // type constant
    int TYPE_IF         = 7;  // conditional expression
    /**
     * Kinds 0 to 7 fit the low four bits. The mixfix flags 64 and 128 lie above those bits, so 4 |
     * 64 = 68 and 68 & 15 = 4.
     */
    int TYPEMASK        = 15; // mask for type

    /*
     * modes for mixfix operators
     */
    int MIXFLAG_BEFORE  = 64;  // "before" mode for mixfix
    int MIXFLAG_AFTER   = 128; // "after" mode for mixfix

    int getType();
    String getName1();
    String getName2();
    Vector<Sort> getDomain();
    Sort getRange();
    Signature getSignature();
    boolean isTypeConst();
    String getKey();
}
