/*
 * Parse node for a while loop made of a predicate and a body program, abstracted into an ndrwhile
 * that is built once and cached.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.ndrwhile;
import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.notions.Scope;

public class detWhileNode extends Node{
    private termNode pred;
    private programNode prog;
    private ndrwhile theNDRwhile;
    public termNode pred(){ return pred; }
    public programNode program(){ return prog; }
    
    /**
     * Only the body is forwarded; the predicate takes no part in putInSchedule.
     */
    void putInSchedule(){
        prog.putInSchedule();
    }

    public void set(ltoken wh, termNode p, ListNode<statementNode> pg, ltoken od){
	locs(wh, od);
	pred = p;
	prog = new programNode(pg.toArray(new statementNode[pg.size()]));
    }

    public void setScope(Scope s){
        super.setScope(s);
        pred.setScope(s);
        prog.setScope(s);
    }
    
    public statement makeAbstract(){
        // Built on the first call from the abstract predicate and body; later calls return the
        // same object.
        if (theNDRwhile == null){
            theNDRwhile = new ndrwhile(pred.makeAbstract(), 
                                       prog.makeAbstract());
        }
        return theNDRwhile;
    }
}
