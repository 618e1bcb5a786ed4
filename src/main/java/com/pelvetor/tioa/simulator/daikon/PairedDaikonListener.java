package com.pelvetor.tioa.simulator.daikon;

import com.pelvetor.tioa.il.nodes.SymbolTable;
import com.pelvetor.tioa.simulator.exec.PairedSimulator;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.SimAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.simulator.ui.SimEvent;
import com.pelvetor.tioa.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A <code>DaikonListener</code> for paired simulation. In addition to the
 * variables collected by <code>DaikonListener</code>, it adds the variables of
 * the specification automaton to every point, with an empty name base.
 */
public class PairedDaikonListener extends DaikonListener {
   
   
    private static final com.pelvetor.tioa.util.logger.IOACategory cat = com.pelvetor.tioa.util.logger.IOACategory
            .getInstance(PairedDaikonListener.class.getName());
   
   
    public PairedDaikonListener(PairedSimulator sim, SymbolTable syms) {
        super(sim, syms);
    }
   
    /**
     * Runs after the superclass has filled variables and nameBases, so the spec variables are
     * appended after each point's own variables.
     */
    protected void initVariables() {
        super.initVariables();
       
        if (cat.isDebugEnabled())
            cat.debug("The following are name bases before paired has added: "
                    + nameBases);
        //get the spec variable
        ArrayList specVars = new ArrayList();
        ActualAutInterface actualAut = ((PairedSimulator) getSimulator()).getSpecAutomaton();
        cat.debug(actualAut);
       
       
        SimAutomaton ilAut = (SimAutomaton) actualAut.getSimAutomaton();
        cat.debug(ilAut.getName());
       
       
        //generate the names as necessary
        //TODO more elegant way to tie automaton name to variable?
        SimVariable var;
        for (Iterator iVars = CollectionsUtils.enumToIter(actualAut
                .enumVariables()); iVars.hasNext();) {
            var = (SimVariable) iVars.next();
            specVars.add(var);
            // An empty name base means spec variables are written with no prefix.
            nameBases.put(var, "");
        }
       
        //add the variables to all the lists
        for (Iterator i = variables.keySet().iterator(); i.hasNext();) {
            // The same spec variables are added to every point's list, whatever the key.
            List vars = (List) variables.get(i.next());
            vars.addAll(specVars);
        }
       
        if (cat.isDebugEnabled())
            cat
                    .debug("The following are name bases after paired has added: "
                            + nameBases);
       
    }
   
    public boolean handleSimEvent(SimEvent ev) {
       
        return super.handleSimEvent(ev);
    }
   
}
