/*
 * Parse node for a fire statement that takes over the fields of an invocation node and is
 * abstracted into an ndrfire built once and cached.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.ndrfire;
import com.pelvetor.tioa.automaton.statement;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.term;

public class detFireNode extends invocationNode implements Cloneable {
    private ndrfire theNDRfire;

    /**
     * Copies references from in, so the actuals array is shared by both nodes; returns this so the
     * call can be chained.
     */
    public detFireNode set(invocationNode in) {
	locs(in);
	kind = in.kind;
	name = in.name;
	actuals = in.actuals;
	caseName = in.caseName;
	compName = in.compName;
	return this;
    }

    public detFireNode copy(detFireNode tn) {
	locs(tn);
	kind = tn.kind;
	name = tn.name;
	actuals = tn.actuals;
	caseName = tn.caseName;
	compName = tn.compName;
	return this;
    }

    public void setScope(Scope s) {
	super.setScope(s);
	// name may be null for an empty fire, but actuals is walked without a check and must already
	// be set.
	if (name != null) name.setScope(s);
	for (int n = 0; n < actuals.length; n++)
	    actuals[n].setScope(s);
    }

    /**
     * Builds the abstract fire statement from the resolved transition
     * and the actual parameters of this object.  Without an event
     * name, an empty fire is produced.
     */

    public statement makeAbstract() {
        if (theNDRfire == null){
            // No event name gives an empty ndrfire; otherwise the inherited theTransition must
            // already be set, or an InternalError is thrown.
            if (name == null){
                theNDRfire = new ndrfire();
            }else{
                if (theTransition == null){
                    throw new InternalError("detFireNode.makeAbstract() ");
                }
                theNDRfire = new ndrfire(theTransition.makeAbstract(), 
                                         Abstractify.map(actuals, new term[actuals.length]));
                // When present, the component name is recorded as a string on the abstract fire.
                if(compName != null)
                    theNDRfire.setCompName(compName.toString());
            }
        }
        return theNDRfire;
    }

    public String toString(){
        return "detFireNode: nActuals: " + nActuals();
    }

}
