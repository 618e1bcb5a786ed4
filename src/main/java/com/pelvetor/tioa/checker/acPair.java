package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.automaton.action;
import com.pelvetor.tioa.parser.componentNode;

/**
 Pairs an action with a component node.
**/
class
acPair
{
    /**
     * Keeps both references as passed, without checking for null.
     */
    acPair (action a, componentNode c)
    {
	this.a = a;
	this.c = c;
    }
    
    action a;
    componentNode c;
}
