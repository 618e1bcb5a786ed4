/*
 * Parse node for a follow statement with a name and a duration term. setTrajectory must link a
 * trajectory node before makeAbstract, which builds an ndrfollow from the abstract trajectory and
 * duration and caches it.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.ndrfollow;
import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.notions.Scope;

public class detFollowNode extends Node implements Cloneable {
    protected ltoken name;
    protected termNode howLong;

    // a reference to the trajectory node,
    // set through setTrajectory.
    protected trajectoryNode theTrajectory;

    public ltoken name() { return name; }
    public termNode howLong() { return howLong; }

    public void setTrajectory(trajectoryNode t) {
        theTrajectory = t;
    }

    protected ltoken compName = null;
    private ndrfollow theNDRfollow;

    public ltoken compName(){ return compName; }

    public detFollowNode set(ltoken f,
                             ltoken n, termNode t) {
        // The span runs from the keyword token to the duration term.
        locs(f, t);
        name = n;
        howLong = t;
        return this;
    }

    public void setScope(Scope s) {
        super.setScope(s);
        // Both name and howLong are used without a null check, so set must run before setScope.
        name.setScope(s);
        howLong.setScope(s);
    }

    public statement makeAbstract() {
        if (theNDRfollow == null){
            // Without a linked trajectory there is nothing to abstract, so an InternalError is
            // thrown.
            if (theTrajectory == null){
                throw new InternalError("detFollowNode.makeAbstract() ");
            }
            theNDRfollow = new ndrfollow(theTrajectory.makeAbstract(),
                                         howLong.makeAbstract());
            if (compName != null)
                theNDRfollow.setCompName(compName.toString());
        }
        return theNDRfollow;
    }
}
