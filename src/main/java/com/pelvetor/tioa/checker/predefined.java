/*
 * Holds fixed sort and signature nodes, all in the root scope. They are created once when the
 * class loads and are shared through static fields.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.opSym;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.parser.nameNode;
import com.pelvetor.tioa.parser.operatorNode;
import com.pelvetor.tioa.parser.signatureNode;
import com.pelvetor.tioa.parser.sortNode;

/**
 * Sorts and operators that the checker uses by name.
 */
public class predefined {
    /**
     * boolSort and typeSort are the first sorts that the symbol table's constructor declares.
     */
    public static sortNode boolSort = new sortNode(sort.boolSort, Scope.root());
    public static sortNode typeSort = new sortNode(sort.typeSort, Scope.root());
    public static sortNode realSort = new sortNode(sort.realSort, Scope.root());
    public static sortNode realSortD = new sortNode(sort.realSortD, Scope.root());
    public static sortNode augmentedRealSort = new sortNode(sort.augmentedRealSort, Scope.root());
    /**
     * Unlike the others, its sort is made here from the name DiscreteAugmentedReal rather than
     * taken from a sort constant.
     */
    public static sortNode augmentedRealSortD =
	new sortNode(new sort("DiscreteAugmentedReal"), Scope.root());

    /** d: Real -> Real, reserved for derivatives */
    public static operatorNode derivOp =
	new operatorNode(new nameNode(opSym.derivSym, Scope.root()), new signatureNode(realSort, realSort));

    /** -> Type */
    public static signatureNode typeSig0 = new signatureNode(typeSort);
}
