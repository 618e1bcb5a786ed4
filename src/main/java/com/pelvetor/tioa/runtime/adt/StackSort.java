/*
 * Stack values built on java.util.Stack: push and pop clone the receiver's stack and change only
 * the copy, and the static methods forward to the instance methods, wrapping results in BoolSort
 * and IntSort. Taking the top of an empty stack, or popping one, raises RepException instead of
 * EmptyStackException. Index 0 of the underlying stack is the bottom. toString, toSValue and
 * construct all keep that bottom-to-top order, so a stack rebuilt from its S-expression has the
 * same top.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Implementation of Stack Sort.
 *
 * This is implemented in terms of Stack from java.util
 *
 */

public class StackSort extends ADT implements Cloneable, Serializable {

    protected Stack stack = new Stack();

    /**
     * ExtClass methods for StackSorts
     */

    public static ADT construct(Parameterization p) {
        // The parameterization is ignored, and a stack built this way is always empty.
        return empty();
    }

    public static BoolSort isEmpty(StackSort s) {
        return BoolSort.lit(s.isEmpty());
    }

    /**
     * Basic operations tasked with working on StackSorts.
     */

    public static StackSort empty() {
        return new StackSort();
    }

    public static StackSort push(ADT o, StackSort s) {
        return s.push(o);
    }

    public static ADT top(StackSort s) {
        return s.top();
    }

    public static StackSort pop(StackSort s) {
        return s.pop();
    }

    /**
     * Return the count of an item in the Stack.
     *
     * @return the number of occurances of the element 'a' in the StackSort 's'
     */

    public static IntSort count(ADT a, StackSort s) {
        return IntSort.lit(s.count(a));
    }

    /**
     * @return the total size of the StackSort 's'
     */

    public static IntSort size(StackSort s) {
        return IntSort.lit(s.size());
    }

    // isIn and isNotIn for Abstract Data Types
    public static BoolSort isIn(ADT a, StackSort s) {
        return BoolSort.lit(s.isIn(a));
    }

    public static BoolSort isNotIn(ADT a, StackSort s) {
        return BoolSort.lit(s.isNotIn(a));
    }

    /**
     * Instance methods for StackSorts
     *
     */

    public boolean isEmpty() {
        return stack.empty();
    }

    public ADT top() {
        try {
            // peek throws EmptyStackException on an empty stack, and that exception is turned into
            // the runtime's RepException.
            return (ADT) stack.peek();
        } catch (EmptyStackException ese) {
            throw new RepException("attempt to take top of an empty Stack");
        }
    }
    public int count(ADT a) {
        // Starts the search at index 0 with a count of 0.
        return countHelp(a, 0, 0);
    }
    protected int countHelp(ADT a, int index, int result) {
        // indexOf with a start index finds the next match at or after that index. For example,
        // counting x in [x, y, x] finds a match at 0 and searches on from 1, then finds a match at
        // 2 and searches on from 3, then finds no match and returns 2. The recursion depth equals
        // the number of matches.
        int current = stack.indexOf(a, index);
        if (current != -1) {
            current++; result++;
            return countHelp(a, current, result);
        } else {
            return result;
        }
    }

    public int size() {
        return stack.size();
    }

    public boolean isIn(ADT o) {
        return stack.contains(o);
    }

    public boolean isNotIn(ADT o) {
        return !isIn(o);
    }

    public boolean equals(Object o) {
        // type checking
        if (!(o instanceof StackSort)) {
            return false;
        }

        StackSort stack2 = (StackSort) o;

        // structure checking
        if (size() != stack2.size()) {
            return false;
        }

        Enumeration e1 = stack.elements();
        Enumeration e2 = stack2.stack.elements();

        // Elements are compared position by position from the bottom, so the same elements in a
        // different order are unequal.
        while (e1.hasMoreElements()) {
            if (!e1.nextElement().equals(e2.nextElement())) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // A sum ignores order, so stacks that are equal under equals always share a hash;
        // reordered stacks may collide, which the hashCode contract allows.
        int result=0;
        Enumeration iter = stack.elements();
        while (iter.hasMoreElements()) {
            result += iter.nextElement().hashCode();
        }
        return result;
    }

    public Object clone() {
        StackSort result = new StackSort();
        // Stack.clone gives the copy its own backing array holding the same element objects, so
        // pushing or popping the copy leaves this stack untouched.
        result.stack = (Stack)this.stack.clone();
        return result;
    }

    public StackSort push(ADT o) {
        StackSort result = (StackSort)this.clone();
        result.stack.push(o);
        return result;
    }

    public List toList() {
        // This is a read-only view over the live stack with the bottom element first, not a copy.
        return Collections.unmodifiableList(stack);
    }
    public StackSort pop() {
        try {
            // Cloning first means that on an empty stack it is the copy's pop that fails, and the
            // receiver is unchanged either way.
            StackSort result = (StackSort)this.clone();
            result.stack.pop();
            return result;
        } catch (EmptyStackException e) {
            throw new RepException("popped an empty stack");
        }
    }

    public String toString() {
        String result = "(";
        Enumeration iter = stack.elements();
        while (iter.hasMoreElements()) {
            // Elements print bottom first; trim drops the final space, so an empty stack prints as
            // ().
            result += iter.nextElement()+" ";
        }
        result = result.trim() + ")";
        return result;
    }
    
    public SValue toSValue() {
        SList rep = new SList();
        for (Iterator i = stack.iterator(); i.hasNext(); ) {
            ADT adt = (ADT) i.next();
            rep.add(adt.toSValue());
        }
        return toSValue(rep);
    }

    public static ADT construct(SValue svalue) {
        StackSort stack = StackSort.empty();
        SList rep = (SList) svalue;
        for (Iterator i = rep.iterator(); i.hasNext(); ) {
            SValue s = (SValue) i.next();
            // add appends at the end, which is the top, so elements go back in the same order
            // toSValue wrote them.
            stack.stack.add(ADT.construct(s));
        }
        return stack;
    }
}
