/*
 * Binary search tree of ComparableADT values in which every node is itself a BSTSort, and a node
 * whose value is null stands for the empty tree. The public static operations check the tree
 * argument and pass the work to instance methods. insert and delete first clone the whole tree and
 * change only the copy, so the caller's tree keeps its shape. Parent links let successor,
 * predecessor and delete climb upward, and clone and construct re-point those links at each
 * rebuilt child. A tree persists as a four-entry list of left, value, right and a placeholder
 * parent.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;

/**
 * The Binary Search Tree container percept.
 *
 */
public class BSTSort extends ADT implements Serializable, Cloneable, SPrintable
{
	
	/**
	 * Either child may be null or an empty node; isNull treats both as no child, so children are
	 * tested with isNull rather than with == null.
	 */
	protected BSTSort left = null;
	protected BSTSort right = null;
	/**
	 * A null value marks the empty tree, as made by the no-argument constructor.
	 */
	protected ComparableADT value;
	/**
	 * Back-link used to climb in successor, predecessor and delete; at the root it is null or an
	 * empty node.
	 */
	protected BSTSort parent;
		
	public BSTSort ()
	{		
		value = null;
		parent = null;
	}
	
	public BSTSort (ComparableADT a)
	{
		value = a;
		parent = null;
	}
	
	public static BSTSort empty()
	{ return new BSTSort(); }
	
	public static BSTSort singleton(ComparableADT a)
	{ return new BSTSort(a); }
	
	public static BSTSort insert (ComparableADT a, BSTSort t)
	{
		// An empty tree gets a fresh one-node tree here, with no clone.
		if (t == null)
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else if (t.value == null)
			return new BSTSort(a);
		else
			return t.insert(a);
	}
	
	public static BSTSort delete (ComparableADT a, BSTSort t)
	{
		// Like every static wrapper below, a null or empty tree is rejected with RepException
		// before delegating, so the instance methods can rely on a root value.
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree. ");
		else			
			return t.delete(a);
	}
	
	public static BoolSort isIn (ComparableADT a, BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return BoolSort.lit(t.in(a));
	}
	
	/**
	 * Returns null or an empty node when there is no left child; hasLeft gives the same answer as
	 * a BoolSort.
	 */
	public static BSTSort leftChild (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.left;
	}
	
	public static BSTSort rightChild (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.right;
	}
	
	public static BSTSort parent (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.parent;		     						    
	}
	
	public static BSTSort successor (ComparableADT a, BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.successor(a);
	}
	
	public static BSTSort predecessor (ComparableADT a, BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.predecessor(a);
	}

	public static BSTSort minimum (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.minimum();
	}
	
	public static BSTSort maximum (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.maximum();
	}
	
	public static ComparableADT root (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.value;
	}
	
	public static BSTSort search (ComparableADT a, BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.search(a);
	}
	
	public static BoolSort hasLeft (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return BoolSort.lit (!isNull(t.left));
		
	}
	
	public static BoolSort hasRight (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return BoolSort.lit (!isNull(t.right));
			
	}
	
	public static BoolSort isLeaf (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return BoolSort.lit (isNull(t.left) && isNull(t.right));
	}
	
	public static SeqSort preOrderWalk (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.preOrderWalk();
	}
	
	public static SeqSort inOrderWalk (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.inOrderWalk();
	}
	
	public static SeqSort postOrderWalk (BSTSort t)
	{
		if (isNull(t))
			throw new RepException("Inputted tree is null. Cannot perform operation on null tree.");
		else
			return t.postOrderWalk();
	}
	
	/**
	 * Values and the parent reference are shared, not copied. A cloned child's parent points to
	 * its cloned parent.
	 */
	public Object clone()
	{
		BSTSort newTree = new BSTSort();
		newTree.value = value;
		// The cloned root keeps the original's parent reference; only the cloned children below
		// are re-pointed at their new parent.
		newTree.parent = parent;
		
		if (left == null)
			newTree.left = null;
		else
		{
			newTree.left = (BSTSort)left.clone();
			newTree.left.parent = newTree;
		}
		
		if (right == null)
			newTree.right = null;
		else
		{
			newTree.right = (BSTSort)right.clone();
			newTree.right.parent = newTree;
		}
		
		return newTree;
	}
	
	public BSTSort insert (ComparableADT a)
	{		
		// Working on a clone leaves the caller's tree unchanged; the modified copy is the result.
		BSTSort copyTree = (BSTSort)this.clone();
		BSTSort newParent = null;
		BSTSort currTree = copyTree;
		
		// find parent location to insert new entry
		while (!isNull(currTree))
		{
			newParent = currTree;
			
			// Values equal to a node go left, so duplicates are kept. Example: inserting 5 into 5
			// with left child 3 goes left to 3, then right of 3 is empty, so the loop stops with
			// newParent = 3.
			if (a.compareTo(currTree.value) <= 0)
				currTree = currTree.left;
			else
				currTree = currTree.right;			
		}
		
		// When the copy is empty the loop never runs and newParent stays null, so the value is
		// written into the copy's root and this node is not linked in.
		BSTSort newTree = new BSTSort(a);
		newTree.parent = newParent;
		
		// make value the root of the tree if tree was empty
		if (isNull(newParent))
			copyTree.value = a;
		else
		{
			// Uses the same comparison as the descent, so the new leaf goes on the side where the
			// loop ran out; in the example above 5 becomes the right child of 3.
			if (a.compareTo(newParent.value) <= 0)
				newParent.left = newTree;
			else
				newParent.right = newTree;
		}
		
		return copyTree;
	}
	
	public BSTSort delete (ComparableADT a)
	{		
		BSTSort newTree = (BSTSort)this.clone();
		
		// Search runs on the clone so that the nodes changed below belong to the copy; if the
		// value is absent, the unchanged copy is returned.
		BSTSort delTree = newTree.search(a);
		BSTSort spliceTree = null;
		
		// A node with two children is not unlinked itself: its successor, the leftmost node of its
		// right subtree, has no left child and is spliced out instead. Example: deleting 5 from
		// 5(3,8(7,9)) splices out 7 and then writes 7 into the node that held 5.
		if (delTree != null)
		{		
			// find the node to be spliced out
			if (isNull(delTree.left) || isNull(delTree.right))
				spliceTree = delTree;
			else
				spliceTree = newTree.successor(a);
			
			// the child that takes the spliced node's place
			BSTSort childTree;
			
			// The spliced node has at most one child, so whichever is present, or nothing, takes
			// its place.
			if (!isNull(spliceTree.left))
				childTree = spliceTree.left;
			else
				childTree = spliceTree.right;
			
			// Re-parenting the child keeps the upward links right for later successor and
			// predecessor calls.
			if (!isNull(childTree))
				childTree.parent = spliceTree.parent;
			
			// When the spliced node is the root, its child becomes the tree, or the tree
			// becomes empty if it has no child.
			if (isNull(spliceTree.parent))
				newTree = isNull(childTree) ? new BSTSort() : childTree;
			else
			{
				if (spliceTree.equals(spliceTree.parent.left))
					spliceTree.parent.left = childTree;
				else 
					spliceTree.parent.right = childTree;
			}
			
			// When the successor was spliced out, its value moves into the node that held the
			// deleted value, which keeps the ordering.
			if (!spliceTree.equals(delTree))
				delTree.value = spliceTree.value;
		}	
		
		return newTree;
	}
	
	private BSTSort successor (ComparableADT a)
	{
		// Finds the node by value; a value missing from this tree is a RepException, not a null
		// result.
		BSTSort inputTree = search(a);
		
		if (isNull(inputTree))
			throw new RepException("Value entered does not exist in BST. Cannot find successor of non-existent value");
		
		// With a right subtree, the successor is that subtree's leftmost node.
		if (!isNull(inputTree.right))
			return inputTree.right.minimum();
		
		BSTSort parentTree = inputTree.parent;
		
		// Otherwise climb while arriving from a right child; the first ancestor reached from its
		// left side is the successor. Example: in 5(3,8) the successor of 3 is 5, while for 8 the
		// climb passes the root and returns the root's parent reference (null or an empty node).
		while (!isNull(parentTree) && inputTree.equals(parentTree.right))
		{
			inputTree = parentTree;
			parentTree = parentTree.parent;
		}
		
		return parentTree;
	}
	
	private BSTSort predecessor (ComparableADT a)
	{
		BSTSort inputTree = search(a);
		
		if (isNull(inputTree))
			throw new RepException("Value entered does not exist in BST. Cannot find predecessor of non-existent value");
		
		if (!isNull(inputTree.left))
			return inputTree.left.maximum();
		
		BSTSort parentTree = inputTree.parent;
		
		// Mirror of successor: climb while arriving from a left child; the first ancestor reached
		// from its right side is the predecessor.
		while (!isNull(parentTree) && inputTree.equals(parentTree.left))
		{
			inputTree = parentTree;
			parentTree = parentTree.parent;
		}
		
		return parentTree;
	}
	
	private BSTSort minimum()
	{
		// Follows left links to the leftmost node, which holds the smallest value.
		if (isNull(this.left))
			return this;
		else
			return this.left.minimum();
	}
	
	private BSTSort maximum()
	{
		if (isNull(this.right))
			return this;
		else
			return this.right.maximum();
	}

	/**
	 * Searches for a subtree in the BST which is rooted at the given value.
	 * If such a subtree does not exist, returns null.
	 */
	private BSTSort search (ComparableADT a)
	{		
		// Descends one side per level, so the cost is the tree's height; with duplicates, the
		// match nearest the root is returned.
		if (a.compareTo(value) == 0)
			return this;
		
		else if (a.compareTo(value) < 0)
		{
			if (isNull(left))
				return null;
			else
				return left.search(a);
		}
		
		else
		{
			if (isNull(right))
				return null;
			else
				return right.search(a);
		}				
	}
	
	private SeqSort preOrderWalk()
	{
		SeqSort result = new SeqSort();

		// Pre-order: the node's value first, then the left subtree's walk, then the right's.
		result = SeqSort.append(result,value);
		
		if (!isNull(left))
		{
			SeqSort leftResult = left.preOrderWalk();
			result = SeqSort.catenate(result,leftResult);
		}
		
		if (!isNull(right))
		{
			SeqSort rightResult = right.preOrderWalk();		
			result = SeqSort.catenate(result, rightResult);
		}
		
		return result;
	}
	
	private SeqSort postOrderWalk()
	{
		SeqSort result = new SeqSort();		
		result = SeqSort.append(result,value);
		
		SeqSort leftResult = new SeqSort();
		SeqSort rightResult = new SeqSort();
		
		if (!isNull(left))
			leftResult = left.postOrderWalk();
		
		if (!isNull(right))
			rightResult = right.postOrderWalk();
		
		// Post-order: left walk, then right walk, with the node's value last.
		rightResult = SeqSort.catenate(leftResult,rightResult);
		result = SeqSort.catenate(rightResult,result);
				
		return result;
	}
	
	public SeqSort inOrderWalk()
	{
		SeqSort result = new SeqSort();
		result = SeqSort.append(result,value);
		
		SeqSort leftResult = new SeqSort();
		SeqSort rightResult = new SeqSort();
		
		if (!isNull(left))
			leftResult = left.inOrderWalk();
		
		if (!isNull(right))
			rightResult = right.inOrderWalk();
		
		// In-order: left, value, right, so the values come out in non-decreasing order.
		result = SeqSort.catenate(leftResult,result);
		result = SeqSort.catenate(result,rightResult);
	
		return result;
	}
	
	
	public String toString()
	{
		String result = "";
		
		if (!isNull(left))
			result = result + left.toString();
				
		// Values are joined in in-order with no separator. Example: 5(3,8) prints as 358.
		result = result + value.toString();
		
		if (!isNull(right))
			result = result + right.toString();
		
		return result;
	}
	
	
	/**
	 * Any parameterization yields a new empty tree.
	 */
	public static ADT construct (Parameterization p)
	{ return empty(); }
	
	/** Tests whether a value in the BST exists
	 *
	 */
	 private boolean in (ComparableADT a)
	 {
		 // Same descent as search, but it reports only whether a match exists.
		 if (a.compareTo(value) == 0)
		 	return true;
		 
		 else if (a.compareTo(value) < 0)
		 {
		 	if (isNull(left))
		 		return false;
		 	else
		 		return left.in(a);
		 }
		 
		 else
		 {
		 	if (isNull(right))
		 		return false;
		 	else
		 		return right.in(a);
		 }			
	 }
	 
	 /**
	 * Tests if a tree is null or has no value
	 */
	 public static boolean isNull (BSTSort t)
	 {
		 // A node with a null value counts as empty, so empty() trees and missing children look
		 // alike here.
		 if ((t == null) || (t.value == null))
			 return true;
		 else
			 return false;
	 }
	 
	 /**
	  * Determines whether two trees are equal. Trees are equal if all of their
	  * values are equal.
	  */
	 public boolean equals (Object o)
	 {			 
		if (o instanceof BSTSort)
		{
			BSTSort b = (BSTSort)o;
			
			if (this == b)
				return true;
			// check for negative cases
			if (isNull(this) || isNull(b))
				return isNull(this) && isNull(b);
			// Equality is structural: the roots hold equal values and both sides match, and an
			// empty or missing child matches only another. Example: inserting 3 then 5 gives
			// 3(-,5), and inserting 5 then 3 gives 5(3,-); they hold the same values but are not
			// equal.
			if (!this.value.equals(b.value))
				return false;
			
			// positive cases
			boolean leftEqual=false;
			boolean rightEqual=false;
			
			if (isNull(this.left))
			{
				if (isNull(b.left))
					leftEqual=true;
			}
			else if (!isNull(b.left))
			{
				leftEqual = this.left.equals(b.left);
			}
			
			if (isNull(this.right))
			{
				if (isNull(b.right))
					rightEqual=true;
			}
			else if (!isNull(b.right))
			{
				rightEqual = this.right.equals(b.right);
			}
			
			if (leftEqual&&rightEqual)
				return true;
			else
				return false;
		}
		else
			return false;
	 }
	 
	 /**
	  * Generates a hash code for a binary search tree
	  */
	 public int hashCode()
	 {
		 int sum = 0;
		 
		 // Sums the value hashes of every node, ignoring shape, so equal trees have equal sums;
		 // the int sum wraps on overflow.
		 sum = (isNull(this) ? 0 : this.value.hashCode()) + (isNull(this.left) ? 0 : this.left.hashCode()) +
		 		(isNull(this.right) ? 0 : this.right.hashCode());
		 
		 return sum;
	 }
	 
	 // Persistence
		
	/**
	 * The empty tree is written as a bare string, and so is a missing child. The parent is written
	 * as the empty tree: writing it would recurse back into this tree, and construct links each
	 * child to its parent again.
	 */
	public SValue toSValue ()
	{ 
		if (isNull(this))
			return toSValue(new SString("empty"));
		SList rep = new SList();
		// Missing children are written as the empty tree, so each list has four entries in the
		// order construct reads them.
		rep.add((isNull(this.left) ? empty() : this.left).toSValue());
		rep.add(this.value.toSValue());
		rep.add((isNull(this.right) ? empty() : this.right).toSValue());
		rep.add(empty().toSValue());
		
		return toSValue(rep);
	}
	
	public static ADT construct (SValue value)
	{
		BSTSort tree = BSTSort.empty();
		// A bare string is the empty-tree form that toSValue writes.
		if (value instanceof SString)
			return tree;
		SList rep = (SList)value;
						
		// Positions 0 to 3 must match toSValue: left, value, right, parent.
		ADT newLeft = ADT.construct(rep.getSValue(0));
		ADT newVal = ADT.construct(rep.getSValue(1));
		ADT newRight = ADT.construct(rep.getSValue(2));
		// toSValue writes the parent as the empty-tree form, so the rebuilt root gets an empty
		// parent node, which isNull treats as none.
		ADT newParent = ADT.construct(rep.getSValue(3));			
		
		
		tree.left = (BSTSort)newLeft;
		tree.value = (ComparableADT)newVal;
		tree.right = (BSTSort)newRight;
		tree.parent = (BSTSort)newParent;
		if (!isNull(tree.left))
			tree.left.parent = tree;
		if (!isNull(tree.right))
			tree.right.parent = tree;
		
		return tree;
	}		
}
