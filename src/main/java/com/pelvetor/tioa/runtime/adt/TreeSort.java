/*
 * Builds immutable binary tree values. Each node holds a non-null element and two children, and
 * the single shared treeNull marks an absent child. The static accessors compare against treeNull
 * by identity and raise TreeRepException when asked for a child or content that is not there.
 * equals and hashCode walk the structure recursively. toSValue and construct(SValue) convert a
 * tree to and from a three-element list per node, with treeNull written as a plain string.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * TreeSort structure.
 * 
 * TreeSort is a classical binary tree. The leaves have "treeNull" as both
 * their left and right childs. "treeNull" is represented as a 
 * TreeSort with null as it's right and left children and the
 * StringSort "TreeNull" as it's content.
 * 
 */

public class TreeSort extends ADT implements Serializable {

    private TreeSort left, right;
    private Object e;
    /**
     * The shared empty-tree marker is built with null children, and the rest of the code
     * recognises it by reference, as in t.left == treeNull.
     */
    private static final TreeSort treeNull = new TreeSort(
        new StringSort("TreeNull"), null, null
    );
    
    private TreeSort(Object e) {
        if(e == null)
            throw new TreeRepException("Trees cannot have null elements");
        // A node from this constructor is a leaf, because both of its children are treeNull.
        left = right = treeNull;
        this.e = e;
    }

    private TreeSort(Object e, TreeSort left, TreeSort right) {
        if(e == null)
            throw new TreeRepException("Trees cannot have null elements");
        this.e = e;
        this.left = left;
        this.right = right;
    }

    // isLiteral() determines whether SortSpecs have associated literals.
    public static boolean isLiteral() {
		return false;
    }
	
    public static BoolSort isLeaf(TreeSort t) {
		// A leaf has treeNull on both sides; treeNull itself has null children, so this test does
		// not count it as a leaf.
		return BoolSort.lit(t.left == treeNull && t.right == treeNull);
    }
	
    public static BoolSort hasLeft(TreeSort t) {
        if (t == treeNull) {
            throw new TreeRepException("Cannot take the left " +
                "child of treeNull");
        }
		return BoolSort.lit(t.left != treeNull);
    }
	
	public static BoolSort hasRight(TreeSort t) {
        if (t == treeNull) {
            throw new TreeRepException("Cannot take the right " +
                "child of treeNull");
        }
		return BoolSort.lit(t.right != treeNull);
    }
	
    public static Object content(TreeSort t) {
        // The element check runs first; treeNull has a non-null element, so it passes that check
        // and is refused by the identity check that follows.
        if(t.e == null) {
            throw new TreeRepException("This tree has null content");
        } else if(t == treeNull) {
            throw new TreeRepException("Null trees do not have content");
        } else return t.e;
    }

    public static TreeSort left(TreeSort t) {
        if (t == treeNull) {
            throw new TreeRepException("Cannot take the left " +
                "child of treeNull");
        }
        // A missing child is an error rather than a treeNull result, so callers should test
        // hasLeft first.
        if (t.left == treeNull) {
            throw new TreeRepException("This node does not have a " +
                "left child", t);
        }
		return t.left;
    }

    public static TreeSort right(TreeSort t) {
        if (t == treeNull) {
            throw new TreeRepException("Cannot take the right " +
                "child of treeNull");
        }
        // As with left, callers should test hasRight before asking for the right child.
        if (t.right == treeNull) {
            throw new TreeRepException("This node does not have a " +
                "right child", t);
        }
        return t.right;
    }

    public static TreeSort makeTreeNoChild(Object e) {
        return new TreeSort(e);
    }

    public static TreeSort makeTreeLeftChild(Object e, TreeSort left) {
        // The absent side is filled with treeNull rather than null, so the identity checks
        // elsewhere keep working.
        return new TreeSort(e, left, treeNull);
    }

    public static TreeSort makeTreeRightChild(Object e, TreeSort right) {
        return new TreeSort(e, treeNull, right);
    }

    public static TreeSort makeTreeTwoChild(
        Object e, TreeSort left, TreeSort right
    ) {
        return new TreeSort(e, left, right);
    }

    public static ADT construct(Parameterization p) {
		// p is ignored, and the default tree is a single leaf holding a fixed StringSort.
		return new TreeSort(new StringSort("Generic Tree"));
    }
	
    public String toString() {
        // Prints this node's element and, for each child, only that child's own element. For
        // example, a node a with a leaf b on the left and no right child prints as (Tree: a
        // {(Tree: b ...), ()}).
        String retval = "(Tree: "+ e + " {";

		if(left==treeNull || left==null)
			retval += "()";
		else
			retval += left.toStringLite();

		retval += ", ";
		
		if(right==treeNull || right==null)
			retval += "()";
		else
			retval += right.toStringLite();
		
		retval += "})";

        return retval;
    }
	
    /**
     * A lower-overhead toString, used for reading trees
     * only two levels deep.
     */
	
    private String toStringLite() {
        String retval = "(Tree: "+ e + " ...)";

        return retval;
    }

    /**
     * equals tests for structural and contental equality in two Trees.
     */	

    public boolean equals(Object o) {
        if(o == null)
			return false;
        else if (o instanceof TreeSort)
            return equals((TreeSort)o);
        else
            return false;
    }
	
    /**
     * Overloads equals(Object) for TreeSort arguments, and equals(Object) forwards here.
     */
    public boolean equals(TreeSort t) {
        // Identity covers treeNull compared with itself, while treeNull compared with any other
        // node is unequal.
        if (this == t) return true;
        else if (this == treeNull || t == treeNull)
            return false;
        // The elements must be equal, and then both subtrees are compared recursively; a treeNull
        // child matches only another treeNull child.
        if (e.equals(t.e)) {
            // both subtrees have to match
            boolean leftEqual = (left == treeNull) ? (t.left == treeNull) : left.equals(t.left);
            boolean rightEqual = (right == treeNull) ? (t.right == treeNull) : right.equals(t.right);
            return leftEqual && rightEqual;
        } else return false;
    }
	
    public int hashCode() {
        // Starts from the element's hash and XORs in each real child's hash, while treeNull
        // children add nothing; equal trees have equal elements and children, so they hash alike.
        int retval = e.hashCode();
        if (this != treeNull) {
            if (left != treeNull) {
                retval ^= left.hashCode();
			}
            if (right != treeNull) {
                retval ^= right.hashCode();
			}
        }
        return retval;
    }
	
    /**
     * Replaces a deserialized null tree (one without children) with the
     * local treeNull, so that identity comparisons against treeNull hold.
     */
	
    private Object readResolve() throws ObjectStreamException {
        if (left == null && right == null) {
            return treeNull;
		}
        return this;
    }
    
	public SValue toSValue() {
		// treeNull is written as a bare string so that the recursion stops at missing children,
		// and every other node becomes the list (left element right).
		if(this == treeNull) {
			return toSValue(new SString("treeNull"));
		} else {
			SList rep = new SList();
			rep.add(left.toSValue());
			// The element must be an ADT for this cast to succeed.
			rep.add(((ADT) e).toSValue());
			rep.add(right.toSValue());
			return toSValue(rep);
		}
	}
	
	public static ADT construct(SValue svalue) {
		// Any string form is read back as treeNull, matching the string that toSValue writes for
		// it.
		if(svalue instanceof SString)
			return treeNull;
		SList rep= (SList) svalue;
		ADT left = ADT.construct(rep.getSValue(0));
		ADT element = ADT.construct(rep.getSValue(1));
		ADT right = ADT.construct(rep.getSValue(2));
		// The child casts require the decoded values to be trees, and the constructor refuses a
		// null element.
		return new TreeSort(element, (TreeSort) left, (TreeSort) right);
	}
}
