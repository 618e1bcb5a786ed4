package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;

public class BTreeSort extends ADT implements Serializable, Cloneable, SPrintable
{
	protected BTreeSort[] children = null;
	protected ComparableADT[] keys;
	protected BTreeSort parent;
    
	private final static int t = 2;
	public static boolean debug = false;
	
	public BTreeSort()
	{
	    keys = null;
	    parent = null;
	}
	
	public BTreeSort(ComparableADT a)
	{
	    keys = new ComparableADT[] {a};
	    parent = null;
	}
    
	public static BTreeSort empty()
	{
		return new BTreeSort();
	}
	public static BTreeSort singleton(ComparableADT a)
	{
		return new BTreeSort(a);
	}
	public static BTreeSort insert(ComparableADT a, BTreeSort t)
	{
		if (t == null)
			throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		
		else if (t.keys == null)
			return new BTreeSort(a);
		
		else
			return t.insert(a);
	}
	public static BTreeSort delete(ComparableADT a, BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree. ");
		else
		    return t.delete(a);
	}
	public static BoolSort isIn(ComparableADT a, BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return BoolSort.lit(t.in(a));
	}
	public static SeqSort children(BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return t.children();
	}
	public static BTreeSort parent(BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return t.parent;
	}
	public static ComparableADT successor(ComparableADT a, BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return t.successor(a);
	}
	public static ComparableADT predecessor(ComparableADT a, BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return t.predecessor(a);
	}
	public static ComparableADT minimum(BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return t.minimum();
	}
	public static ComparableADT maximum(BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return t.maximum();
	}
	public static SeqSort keys(BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return t.keys();
	}
	public static BTreeSort search(ComparableADT a, BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return t.search(a);
	}
	public static BoolSort isLeaf(BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return BoolSort.lit(t.children==null);
	}
	public static SeqSort inOrderWalk(BTreeSort t)
	{
		if (isNullBTree(t))
		    throw new RuntimeException("Given tree is null. Cannot perform operation on null tree.");
		else
		    return t.inOrderWalk();
	}
	
	public Object clone()
	{
		checkRep(this);
		
	    BTreeSort result = copyBTree(this,this.parent);
	    
	    checkRep(result);
	    return result;
	}
	//parent is the parent of the tree tr
	private static BTreeSort copyBTree(BTreeSort tr, BTreeSort parent)
	{
		BTreeSort newTree = new BTreeSort();
		newTree.parent = parent;
		
		if (tr.keys != null)
		{
			newTree.keys = new ComparableADT[tr.keys.length];
			for (int i=0; i<tr.keys.length; i++)
				newTree.keys[i] = tr.keys[i];
		}
		else
			newTree.keys = null;
		
		if (tr.children != null)
		{
			newTree.children = new BTreeSort[tr.children.length];
			for (int i=0; i<tr.children.length; i++)
				newTree.children[i] = copyBTree(tr.children[i],newTree);
			
			return newTree;
		}
		else
		{
			newTree.children = null;
			return newTree;
		}
	}
	
	/**
	 * The tree is persistent. Every call works on a clone and returns a new root, so the receiver
	 * is never modified. Inserting a key that is already present returns an unchanged copy.
	 */
	public BTreeSort insert(ComparableADT a)
	{
		checkRep(this);
		
		/*
		 * If this is empty, make a single
		 * node tree. (keys = a) 
		 */
		if (isNullBTree(this))
			return new BTreeSort(a);
		
		/*
		 * If a ∈ this, behave like identity on this. 	
		 */
		if (search(a)!=null)
			return (BTreeSort) clone();
		
		BTreeSort copy = (BTreeSort) clone();
		
		/*
		 * If the key count is the maximum key count 
		 * then split the node.
		 */
		if(copy.keys.length == 3)
		{
			/*
			 * Create a new root, s, since our splitting strategy 
			 * is top-down.
			 */
			BTreeSort s = new BTreeSort();
			// A fresh keyless root gets the full copy as its only child. splitChild then lifts the
			// median into it, leaving a root with 1 key and 2 children.
			copy.parent = s;
			s.children = new BTreeSort[]{copy};
			splitChild(s, 0);
			
			BTreeInsertNonFull(s,a);
			
			checkRep(s);
			
			return s;
		}
		/*
		 * Insert a into the copy of this.
		 */
		BTreeInsertNonFull(copy,a);
		checkRep(copy);
		
		return copy;
	}
	
	/*
	 * Splits the child at the i-th index of parent x 
	 * into 2 children.
	 */
	private static void splitChild(BTreeSort x, int i) 
	{
		BTreeSort y = x.children[i];
		BTreeSort z = new BTreeSort();
		
		/*
		 * Keep the smallest keys in y and give the median 
		 * to the parent. Remember:
		 * this is the top-down strategy used for splitting.
		 */
		z.keys = new ComparableADT[t-1];
		ComparableADT median = y.keys[t-1];
		ComparableADT[] newKeys = new ComparableADT[t-1];
		
		/*
		 * The members of y after the median go to z.
		 */
		for (int j=0; j<t-1; j++)
		{
			z.keys[j] = y.keys[j+t];
			newKeys[j] = y.keys[j]; 
		}
		y.keys = newKeys;
		
		/* 
		 * If the node is internal transfer 
		 * the upper children of y to z.
		 */
		if (!y.isLeaf())
		{
			// For an internal y, its 4 children split 2 and 2. The upper pair moves to z and must
			// be re-parented there.
			z.children = new BTreeSort[t];
			BTreeSort[] newChildren = new BTreeSort[t];
			for (int j=0; j<t; j++)
			{
				z.children[j] = y.children[j+t];
				z.children[j].parent = z;
				
				newChildren[j] = y.children[j];
			}
			
			y.children = newChildren;
		}	
		
		/*
		 * Add z as a child of x.
		 */
		BTreeSort[] newXChildren = new BTreeSort[x.children.length+1];
		
		for (int j=0; j<=i; j++)
			newXChildren[j] = x.children[j];
		
		for (int j=x.children.length-1; j>i; j--)
			newXChildren[j+1] = x.children[j];
		
		newXChildren[i+1] = z;
		
		z.parent = x;
		
		x.children = newXChildren;
		
		/*
		 * Move the median of y to x
		 */
		
		ComparableADT[] newXkeys;
		// x may be the keyless new root created by insert, so its key count is treated as 0.
		int len = (x.keys!=null)?x.keys.length:0;
		newXkeys = new ComparableADT[len+1];
		
		for (int j=0; j<i; j++)
			newXkeys[j] = x.keys[j];
		
		for (int j=len-1; j>=i; j--)
			newXkeys[j+1] = x.keys[j];
		
		newXkeys[i] = median;
		x.keys = newXkeys;
	}
	
	/*
	 * Insert key k into x where x is non-full
	 */
	private void BTreeInsertNonFull(BTreeSort x, ComparableADT k)
	{
		int i =0;
		
		/*
		 * If x is a leaf, then shift all keys to the right
		 * to make room for k and insert k in the right spot. 
		 */
		if (x.isLeaf())
		{
			ComparableADT[] newXkeys = new ComparableADT[x.keys.length+1];
			
			// The leaf is copied in order while its keys are smaller than k, and the rest are
			// shifted one slot right. Example: inserting 5 into [2 7] gives [2 5 7].
			for (i=0; i<x.keys.length && x.keys[i].compareTo(k)<0; i++)
				newXkeys[i] = x.keys[i];
			
			for (int j = x.keys.length-1; j>=i; j--)
				newXkeys[j+1] = x.keys[j];
			
			newXkeys[i] = k;
			x.keys = newXkeys;
			
			return;
		}
		
		/*
		 * At this point, x must be an internal node.
		 * Search for the proper index of k by 
		 * traversing to find the index value.
		 */
		for (i=0; i<x.keys.length && k.compareTo(x.keys[i])>0; i++);
		
		int len = (x.children[i].keys!=null)?x.children[i].keys.length:0;
		
		/*
		 * Once we have found the correct spot to place the 
		 * new key, check to see if the child node at that 
		 * position is full. 
		 */
		if (len == 3)
		{
			/*
			 * Split up the child and 
			 * decide where to place the new key
			 * again.
			 */
			splitChild(x, i);
			
			if (k.compareTo(x.keys[i])>0)
				i++;
		}
		/* 
		 * Insert k into the spot that has
		 * less than count(x.children)-1 keys.
		 */
		BTreeInsertNonFull(x.children[i], k);
		
		return;
	}
	
	/**
	 * This returns a modified clone. Deleting an absent key yields an unchanged copy.
	 */
	public BTreeSort delete(ComparableADT k)
	{
		checkRep(this);
		
		BTreeSort result = (BTreeSort) this.clone();
			
		BTreeSort x = result.search(k);
		
		if (x==null)
			return result;
				
		
		/**
		 * This portion of code deals with all non-leaf 
		 * deletion cases.
		 */
		if (!x.isLeaf())
		{	
			/*
			 * Get next largest key and search for it
			 */			
			ComparableADT k1 = x.successor(k);
			BTreeSort y = x.search(k1);
			
			/* 
			 * Swap the positions of k1 and k.
			 */
			for (int i=0; i<x.keys.length; i++)
				if (x.keys[i].equals(k))
					x.keys[i] = k1;
						
			
			y.keys[0] = k;
			
			x = y;
		}
		
		/*
		 * Check to see if the tree is a 1-key tree.
		 */
		if (x.parent == null && x.keys.length==1)
		{
			return new BTreeSort(); //empty tree
		}
		
		// The copy skips k, and later keys shift left by one. This relies on k occurring exactly
		// once in x.
		ComparableADT[] newKeys = new ComparableADT[x.keys.length-1];
		for (int i=0; i<x.keys.length; i++)
		{
			if (x.keys[i].compareTo(k)<0)
			{
				newKeys[i] = x.keys[i];
			}
			else if (x.keys[i].compareTo(k)>0)
			{
				newKeys[i-1] = x.keys[i];
			}
		}		
		x.keys = newKeys;
		
						
		//If no underflow occurs, simply return the changed tree...
		fixUnderflow(x);
		
		checkRep(result);
		return result;
		
	}
	
	private void fixUnderflow(BTreeSort x)
	{
		// Underflow means the node has no keys left: with t = 2 a non-root node keeps at least 1
		// key, so only length 0 needs repair. Both operands test the same thing.
		if (!(x.keys.length==0 || x.keys.length==0))    	
			return;
		else
		{	
			// A root may hold a single key, so the no-parent branch only has work to do when the
			// root is emptied by a merge below it.
			BTreeSort parTree = x.parent;

			//CASE 1 x is the root and
			//if root has only one child (which will be one sibling 'y')...
			if (parTree==null)
			{
				debug("Root is empty ... decreasing height.");
				if (x.keys.length==0)
				{
					// get copy of child
					x.keys = x.children[0].keys;
					x.children = x.children[0].children;
					if (x.children==null)
						return;
					else
					{
						//fix the parent pointers of the copied tree
						for (int j=0; j<x.children.length; j++)
						{
							(x.children[j]).parent = x;							
						}
						return;
					}
				}
				else
					return;
			}	
			
			int i;
			// Locating x uses equals, which compares in-order key sequences rather than identity.
			// A sibling holding the same keys would match first; the empty x matches any empty
			// subtree.
			for (i=0; i<parTree.children.length && ! parTree.children[i].equals(x); i++);
			
			// CASE 2: Stealing from left sibling
			if ((i!=0)&&(parTree.children[i-1].keys.length >= t))
			{
				debug(x+":Stealing from left sibling");
				BTreeSort left = parTree.children[i-1];
				// 1) steal from left, roll up
				
				ComparableADT[] newXKeys = new ComparableADT[x.keys.length+1];				
				// This is a rotation. The parent separator drops into the front of x, the left
				// sibling's largest key moves up into the separator slot, and key order across the
				// three nodes stays the same.
				newXKeys[0] = parTree.keys[i-1];
				for (int j = 0; j<x.keys.length; j++)
					newXKeys[j+1] = x.keys[j];
				x.keys = newXKeys;
								
				parTree.keys[i-1] = left.keys[left.keys.length-1];
				
				ComparableADT[] newLeftKeys = new ComparableADT[left.keys.length-1];				
				for (int j=0; j<newLeftKeys.length; j++)
					newLeftKeys[j] = left.keys[j];
				left.keys = newLeftKeys;
			
				// 2) if child is not a leaf, take the corresponding child too	
				if (left.children != null)
				{			
					debug("Moving left's child too: "+left.children[left.children.length-1]);
					BTreeSort[] newXChildren = new BTreeSort[x.children.length+1];
					for (int j = 0; j<x.children.length; j++)
					{
						newXChildren[j+1] = x.children[j];
					}
					left.children[left.children.length-1].parent = x;
					newXChildren[0] = left.children[left.children.length-1];
					
					x.children = newXChildren;
									
					BTreeSort[] newLeftChildren = new BTreeSort[left.children.length-1];
					for (int j=0; j<left.children.length-1; j++)
						newLeftChildren[j] = left.children[j];
					left.children = newLeftChildren;
					return; 
				}
				return;
			}
			//CASE 3: Steal from right sibling
			else if ((i!=parTree.children.length-1)&&(parTree.children[i+1].keys.length >= t))
			{
				debug(x+":Stealing from right sibling");
				BTreeSort right = parTree.children[i+1];
				// 1) steal from right, roll up	
				ComparableADT[] newXKeys = new ComparableADT[x.keys.length+1];
				// This mirrors the left case. The separator goes to the end of x and the right
				// sibling's smallest key replaces it in the parent.
				newXKeys[newXKeys.length-1] = parTree.keys[i];
				
				for (int j = 0; j<x.keys.length; j++)
					newXKeys[j] = x.keys[j];
				x.keys = newXKeys;
				
				parTree.keys[i] = right.keys[0];
				
				ComparableADT[]newRightKeys = new ComparableADT[right.keys.length-1];
				
				for (int j=0; j<newRightKeys.length; j++)
					newRightKeys[j] = right.keys[j+1];
				right.keys = newRightKeys;
				
				// 2) if child is not a leaf, take the corresponding child too	
				if (right.children != null)
				{				
					debug("Moving child too");
					BTreeSort[] newXChildren = new BTreeSort[x.children.length+1];
					for (int j = 0; j<x.children.length; j++)
					{
						newXChildren[j] = x.children[j];
					}
					// The right sibling's first child moves over as x's last child and is
					// re-parented to x.
					right.children[0].parent = x;
					newXChildren[x.children.length] = right.children[0];
					
					x.children = newXChildren;
					
					BTreeSort[] newRightChildren = new BTreeSort[right.children.length-1];
					for (int j=0; j<right.children.length-1; j++)
						newRightChildren[j] = right.children[j+1];
					right.children = newRightChildren;
				
					return; 
				}
				return;
			}
			// CASE 4, merge parent with left sibling
			else if (i!=0)
			{
				debug("parent: "+parTree);
				BTreeSort left = parTree.children[i-1];	
				debug(x+" Merging with left sibling:"+left+"and parent's key:"+parTree.keys[i-1]);
				
				// 1) move over elements from left and parent
			
				ComparableADT[] newKeys = new ComparableADT[2];
				for (int j=0; j<left.keys.length; j++)
					newKeys[j] = left.keys[j];

				newKeys[left.keys.length] = parTree.keys[i-1];
				
				for (int j=0; j<x.keys.length; j++)
					newKeys[left.keys.length+1+j] = x.keys[j]; 
				
				x.keys = newKeys;
				
				// 2) if child is not a leaf, take over left's children
				if (left.children != null)
				{
					debug("moving left's children");
					//copy over the children from the left in front of x's children
					int lcl = left.children.length;
					BTreeSort[] newChildren = new BTreeSort[lcl+x.children.length];
					
					for (int j=0; j<lcl; j++)
					{
						newChildren[j] = left.children[j];						
						newChildren[j].parent = x;
					}
					for (int j=0; j<x.children.length; j++)
					{
						newChildren[lcl+j] = x.children[j];
					}
					x.children = newChildren;					
				}	
				debug("MergeLeft Intermediate state:"+x);
								
				// 3) remove left from Ts list, and parent's i-1 index from keys list
				ComparableADT[] newParKeys = new ComparableADT[parTree.keys.length-1];
				for (int j=0; j<=i-2; j++)
					newParKeys[j] = parTree.keys[j];  //up to and including i-2 key
				for (int j=i; j<parTree.keys.length; j++)
					newParKeys[j-1] = parTree.keys[j]; //everything from i after
				parTree.keys = newParKeys;

				BTreeSort[] newParChildren = new BTreeSort[parTree.children.length-1];
				for (int j=0; j<=i-2; j++)
					newParChildren[j] = parTree.children[j];
				for (int j=i; j<parTree.children.length; j++)
					newParChildren[j-1] = parTree.children[j];
				parTree.children = newParChildren;


				// 4) fix the parent with recursive call
				
				fixUnderflow(parTree);
				return;
			}
			// Merge parent with right sibling
			else
			{
				debug("parent: "+parTree);
				BTreeSort right = parTree.children[i+1];
				
				debug(x+"Merging with right sibling:"+right+" and parent's key: "+parTree.keys[i]);
				
				// 1) move over elements from x, from parent, and from right
				

				ComparableADT[] newKeys = new ComparableADT[2];
				for (int j=0; j<x.keys.length; j++)	
					newKeys[j] = x.keys[j];
				newKeys[x.keys.length] = parTree.keys[i];
				
				for (int j=0; j<right.keys.length; j++)
					newKeys[x.keys.length+1+j] = right.keys[j];
				
				x.keys = newKeys;
				

				// 2) if child is not a leaf, take over right's children  --make sure to set correct parent of the right node
				if (right.children != null)
				{
					debug("moving right's children");
					
					int xcl = x.children.length;
					BTreeSort[] newChildren = new BTreeSort[xcl+right.children.length];
					for (int j=0; j<xcl; j++)
						newChildren[j] = x.children[j];
					for (int j=0; j<right.children.length; j++)
					{ 
						newChildren[xcl+j] = right.children[j];
						newChildren[xcl+j].parent = x;
					}
					x.children = newChildren;
				}
				debug("MergeRight Intermediate state:"+x);
				
				
				// 3) remove i, i+1 from Ts list
				ComparableADT[] newParKeys = new ComparableADT[parTree.keys.length-1];			
				for (int j=0; j<i-1; j++)
					newParKeys[j] = parTree.keys[j]; //up to i-1 index
				for (int j=i+1; j<parTree.keys.length; j++)
				{
					newParKeys[j-1] = parTree.keys[j];//everything beyond
				}
				parTree.keys = newParKeys;

				
				BTreeSort[] newParChildren = new BTreeSort[parTree.children.length-1];
				for (int j=0; j<=i; j++)
					newParChildren[j] = parTree.children[j];
				for (int j=i+2; j<parTree.children.length; j++)
					newParChildren[j-1] = parTree.children[j];
				parTree.children = newParChildren;
				debug("parTree before fix:"+parTree+"it's own parent ="+parTree.parent+"it's keys:"+parTree.keys);
				
				// fix upstream underflow in the parent
				fixUnderflow(parTree);
				
				return;

			}
		}		
	}
	
	/**
	 * The key must be present or an exception is thrown. Null is returned for the maximum key.
	 */
	public ComparableADT successor(ComparableADT a)
	{
		checkRep(this);
		
		BTreeSort inputTree = search(a);
		
		/*
		 * If the given key were not in the BTree,
		 * throw an exception.
		 */
		if (isNullBTree(inputTree))
			throw new RuntimeException("Key entered does not exist in BTree.");
		
		/* 
		 * If given key is the largest key, 
		 * return null.
		 */
		if (a.equals(maximum()))
			return null;
		
		int k = 0;
		for (int j=0; j<inputTree.keys.length; j++)
		{
			if (inputTree.keys[j].compareTo(a)==0)
			{
				k = j;
				break;
			}
		}	
		
		// In an internal node, the successor is the minimum of the subtree to the right of the
		// key.
		if (inputTree.children != null)
			return inputTree.children[k+1].minimum();
		else
		{
			// next key in the same leaf
			if (k < inputTree.keys.length-1)
				return inputTree.keys[k+1];
			
			BTreeSort initial = inputTree;
			
			BTreeSort parentTree = inputTree.parent;
			
			// The search climbs while the current node is its parent's last child. The first
			// ancestor reached from a non-last child holds the next larger key.
			while(!isNullBTree(parentTree) && inputTree.equals(parentTree.children[parentTree.children.length-1]))
			{
				inputTree = parentTree;
				parentTree = parentTree.parent;				
			}
						
			if (isNullBTree(parentTree))
			{
				if (!inputTree.equals(initial))
				{
					return null;
				}
				else
				{
						int index = 0;
						for (int j=0; j<initial.keys.length; j++)
						{
							if (initial.keys[j].compareTo(a)>0)
							{
								index = j;
								break;
							}
						}
						return initial.keys[index];
				}
			}
			
			int index = 0;
			for (int j=0; j<parentTree.keys.length; j++)
			{
				if (parentTree.keys[j].compareTo(a)>0)
				{
					index = j;
					break;
				}
			}
			return parentTree.keys[index];
		}
	}
	
	public ComparableADT predecessor(ComparableADT a)
	{
		checkRep(this);
		
		// This mirrors successor. The climb runs while the node is its parent's first child, and
		// the index loop keeps the last parent key that is smaller than a.
		BTreeSort inputTree = searchBTree(this,a);
		
		if (isNullBTree(inputTree))
			throw new RuntimeException("Key entered does not exist in BTree.");
		
		if (a.equals(minimum()))
			return null;
		
		int k = 0;
		for (int j = 0; j<inputTree.keys.length; j++)
		{
			if (inputTree.keys[j].compareTo(a)==0)
				k = j;
		}
		
		if (inputTree.children != null)
		{
			return inputTree.children[k].maximum();
		}
		else
		{
			// previous key in the same leaf
			if (k > 0)
				return inputTree.keys[k-1];
			
			BTreeSort initial = inputTree;
			
			BTreeSort parentTree = inputTree.parent;
			
			while(!isNullBTree(parentTree) && inputTree.equals(parentTree.children[0]))
			{
				inputTree = parentTree;
				parentTree = parentTree.parent;				
			}
			
			if (isNullBTree(parentTree))
			{
				if (!inputTree.equals(initial))
				{
					return null;
				}
				else
				{
						int index = 0;
						for (int j=0; j<initial.keys.length; j++)
						{
							if (initial.keys[j].compareTo(a)<0)
							{
								index = j;
								break;
							}
						}
						return initial.keys[index];
				}
			}
			
			// last key of the parent that is smaller than a
			int index = 0;
			for (int j=0; j<parentTree.keys.length; j++)
			{
				if (parentTree.keys[j].compareTo(a)<0)
				{
					index = j;
				}
			}
			return parentTree.keys[index];
		}
	}
	
	public ComparableADT minimum()
	{
		checkRep(this);
		
		// If this is an empty tree, return null
		if (keys == null)
			return null;
		else if (isLeaf())
		{
			//return the smallest key in the leaf
			return keys[0];
		}
		else
			return children[0].minimum();
	}
	
	public ComparableADT maximum()
	{
		checkRep(this);
		
		/**
		 * Return null if node is empty.
		 */
		if (keys == null)
			return null;
		
		/*
		 * Check if this is a leaf.
		 */
		if (isLeaf())
		{
			return keys[keys.length-1];
		}

		// An internal node with n keys has n+1 children, so the last one is children[keys.length].
		return children[keys.length].maximum();
	}
	
	public BTreeSort search(ComparableADT a)
	{
	    return searchBTree(this, a);
	}
	
	private BTreeSort searchBTree(BTreeSort tr, ComparableADT a)
	{
	    checkRep(tr);

	    if (tr.keys == null)//empty tree
	        return null;	        

	    int i = 0;
		/*
		 * Go through the set of keys.
		 * If key a is larger, continue 
		 * the search.
		 */
		while (i<tr.keys.length && a.compareTo(tr.keys[i]) > 0)
		    i++;

		/*
		 * If exact key found, return this node.
		 */
		if (i<tr.keys.length && a.compareTo(tr.keys[i])==0)
			return tr;
		
		/*
		 * Check to see if leaf node. 
		 * If leaf, result is not found.
		 */
		if (tr.isLeaf())
			return null;
		
		return searchBTree(tr.children[i], a);
	}

	public boolean isLeaf()
	{
		if (children == null)
			return true;
		else
			return false;
	}
	
	public SeqSort inOrderWalk()
	{
		return inOrderWalkBTree(this);
	}
	
	private SeqSort inOrderWalkBTree(BTreeSort tr)
	{
		SeqSort result = SeqSort.empty();
		
		if (!isNullBTree(tr))
		{
			// Keys and subtrees are interleaved, with child i before key i and the last child
			// after all keys, which produces ascending order.
			for (int i=0; i<tr.keys.length; i++)
			{
				if (!tr.isLeaf()) 
					result = SeqSort.catenate(result,inOrderWalkBTree(tr.children[i]));
				result = SeqSort.append(result,tr.keys[i]);
			}
			
			if (!tr.isLeaf())
				result = SeqSort.catenate(result,inOrderWalkBTree(tr.children[tr.keys.length]));
					
			return result;
		}
		else
		{
			return result;
		}
	}
	
	public String toString()
	{
	    if (debug) 
        {
	        StringBuffer result = new StringBuffer();
	        result.append("(");
    		
    		if (keys != null) {
    			for (int i=0; i<keys.length; i++) {
    				result.append(keys[i].toString());
    				result.append(" ");
    			}
    		}
    			
    		if (children != null) {
    			for (int i=0; i<children.length; i++) {
    				result.append(children[i].toString());
    			}
    		}
    		
    		result.append(")");
    		return result.toString();
        }
	    else
	    {
	        return inOrderWalk().toString();
	    }
	}
	
	public SeqSort children()
	{
	    checkRep(this);
	    
		SeqSort result = SeqSort.empty();
		if (children == null)
			return result;
		
		for (int i=0; i<children.length; i++)
			result = SeqSort.append(result,children[i]);
		return result;
	}
	
	public SeqSort keys()
	{
	    checkRep(this);
	    
		SeqSort result = SeqSort.empty();
		if (keys == null)
			return result;
	
		for (int i=0; i<keys.length; i++)
			result = SeqSort.append(result,keys[i]);
		return result;
	}
	
	public boolean in(ComparableADT a)
	{
		BTreeSort t = searchBTree(this,a);
		if (t != null)
			return true;
		else return false;
	}
	
	public static BoolSort isNull(BTreeSort t)
	{
		return BoolSort.lit(t == null || t.keys == null);
	}
   
    public static boolean isNullBTree(BTreeSort t)
    {
        if (t==null || t.keys == null)
            return true;
        else
            return false; 
    }
	
	public boolean equals(Object o)
	{
		if(!(o instanceof BTreeSort)) {
			return false;
		}
		BTreeSort b = (BTreeSort)o;
		if (this == b) {
			return true;
		}
		// Equality depends only on the in-order key sequence, so trees with different shapes but
		// the same keys are equal. hashCode sums the keys of every node, so it agrees with equals
		// regardless of shape.
		return inOrderWalk().equals(b.inOrderWalk());
	}
	
	public int hashCode()
	{
		int sum=0;
		if (keys == null) return 0;
		for(int i=0; i<keys.length; i++)
		{	
			sum+=keys[i].hashCode();
		}
		if (children != null)
			for (int i=0; i<children.length; i++)
				sum+=children[i].hashCode();
		return sum;
	}
    
	/**
	 * Checks run only when debug is set. Empty trees use keys == null, never a zero-length array,
	 * and every child must point back to its node.
	 */
	private static void checkRep(BTreeSort tr)
	{
	    if (!debug) return;
	    
	    /*
	     * Check for null trees and empty trees
	     */
	    if (tr == null)
	    {
	        return;
	    }
	    else if (tr.keys == null && tr.children != null)
	    {
	        throw new RuntimeException("Representation Invariant Broken\nIn: "+tr+"keys = null, but children != null");
	    }
	    else if (tr.keys != null && tr.keys.length == 0)
	    {
	        throw new RuntimeException("Representation Invariant Broken\nIn: "+tr+"keys field was empty (instead of null)");
	    }
	    else if (tr.children != null && tr.children.length == 0)
	    {
	        throw new RuntimeException("Representation Invariant Broken\nIn: "+tr+"children field was empty (instead of null)");
	    }

	    /*
	     * Check for parent of children not pointing back to tree.
	     */
	    if (tr.children != null) {
	        for (int i=0; i<tr.children.length; i++) {
	            if (tr.children[i].parent != tr) {
	                throw new RuntimeException("Representation Invariant Broken\n"+
	                                           "Child "+tr.children[i]+" does not point to parent "+tr+
	                                           " but to "+tr.children[i].parent);
	            }
	            checkRep(tr.children[i]);
	        }
	    }
	    
	    /*
	     * Check for proper number of keys and children.
	     */
	    if (tr.children != null && tr.parent != null) {
	    	// Only non-root internal nodes are checked, for t to 2t children and one more child
	    	// than keys. The root is exempt.
	    	if (tr.children.length < t || tr.children.length > 2*t) {
	    		throw new RuntimeException("Representation Invariant broken\n: Node "+tr+
	    				" has "+tr.children.length+" children.");
	    	} else if (tr.children.length != tr.keys.length+1) {
	    		throw new RuntimeException("Representation Invariant broken\n: Node "+tr+
	    				" has "+tr.children.length+" children but "+tr.keys.length+" keys.");
	    	}
	    	
	    }
	}
    
	private void debug(String message)
	{
		if (debug)
			System.out.println(message);
	}
	
    public static ADT construct(Parameterization p)
    {
        return empty();
    }
    
    public SValue toSValue()
    {
        SList rep = new SList();
        
        rep.add(keys().toSValue());
        rep.add(children().toSValue());
        
        return toSValue(rep);
    }
    
    /**
     * The expected form is a two-element list: the key sequence, then the child sequence. Empty
     * sequences leave keys or children null, and every rebuilt child is re-parented to the result.
     */
    public static ADT construct(SValue value)
    {
        BTreeSort result = empty();
        
        SList rep = (SList)value;
        
        SeqSort keySeq = (SeqSort)ADT.construct(rep.getSValue(0));
        int n_keys = (int)(SeqSort.len(keySeq)).value;
        if (n_keys > 0)
        {
            ComparableADT[] newKeys = new ComparableADT[n_keys];
            for (int i=0; i<n_keys; i++)
            {
                newKeys[i] = (ComparableADT)SeqSort.head(keySeq);
                keySeq = SeqSort.tail(keySeq);
            }
            result.keys = newKeys;
        }
        
        SeqSort childrenSeq = (SeqSort)ADT.construct(rep.getSValue(1));
        int n_children = (int)(SeqSort.len(childrenSeq)).value;
        if (n_children > 0)
        {
            BTreeSort[] newChildren = new BTreeSort[n_children];
            for (int i=0; i<n_children; i++)
            {
                newChildren[i] = (BTreeSort)SeqSort.head(childrenSeq);
                newChildren[i].parent = result;
                childrenSeq = SeqSort.tail(childrenSeq);                
            }
            result.children = newChildren;
        }
        
        return result;
    }

}
