package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.NameCollisionException;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * An implementation of an action table that holds actions and
 * transitions in <code>Hashtable</code> objects, keyed by names.  This
 * class assigns unique automatic action and transition names during the
 * <code>put</code> operations if a <code>null</code> name is used.
 * The automatic names are in the
 * form <code>$$$a&lt;unique num&gt;</code> for actions and
 * <code>$$$t&lt;unique num&gt;</code> for transitions.
 *
 */

public class BasicActionTable extends BasicILElement
    implements ActionTable
{
    protected Hashtable<String,Action>      table;
    protected Hashtable<String,Transition>  transTable;

    /**
     * A single counter numbers both automatic action names and automatic transition names, so no
     * number is used twice. It only ever increases.
     */
    protected int                   uniqueCount       = 666;
    protected String                uniquePrefix      = "$$$a";
    protected String                uniqueTransPrefix = "$$$t";

    /**
     * These lists keep insertion order for the enumerations, which the Hashtables do not give.
     * Each put that succeeds adds one entry.
     */
    protected List<Transition>             transList  = new ArrayList<Transition>();
    protected List<Action>                 actionList = new ArrayList<Action>();

    public BasicActionTable() {
        table             = new Hashtable<String,Action> ();
        transTable        = new Hashtable<String,Transition>();
    }

    /**
     * Put an action in the table.  Also, put each of the action's
     * transitions in the table, setting each transition's actionId
     * to be equal to the action's id.
     */

    public void put(Action act)
        throws NameCollisionException
    {
        // If no id on action, need to generate one where it has a
        // $$$a<unique># form...
        // Note: since the Action is just an interface, this won't
        // work too well, as we won't be able to set it!  So, better
        // to do it using the BasicAction!

        if (act.getId() == null) {
            // Only a BasicAction can be given an automatic name. Any other Action with a null id
            // reaches Hashtable.put with a null key, which throws NullPointerException.
            if (act instanceof BasicAction) {
                ((BasicAction) act).id =
                    new StringBuilder(uniquePrefix).append(uniqueCount++).toString();
            }
        }

        // Actions are keyed by their names
        final Action existingAction = table.put(act.getId(), act);
        // The map is updated before this check. On a duplicate id the new action has already
        // replaced the old one in the map, and it is not added to actionList.
        if (existingAction != null)
            throw new NameCollisionException(act.getId());

        actionList.add(act);
        
        // Enumerate transitions in action, add each one.

        for (Enumeration e= act.enumTransitions() ; e.hasMoreElements() ;) {
            Transition trans = (Transition) e.nextElement();
            // If this put throws, this transition and the ones after it are left without the
            // action id.
            this.put(trans);
            trans.setActionId(act.getId());
        }
    }

    /**
     * Put a transition in the table.
     */

    public void put(Transition trans)
        throws NameCollisionException
    {
        // If no id on transition, need to generate one where it has a
        // $$$t<unique># form...

        if (trans.getTransitionId() == null) {
            // As for actions, only a BasicTransition can receive an automatic "$$$t" name.
            if (trans instanceof BasicTransition) {
                ((BasicTransition)trans).tid =
                new StringBuilder(uniqueTransPrefix).append(uniqueCount++).toString();
            }
        }


        // Transitions are keyed by their unique id
        final Transition existingTransition = transTable.put(trans.getTransitionId(), trans);
        if (existingTransition != null)
            throw new NameCollisionException(trans.getTransitionId());

        transList.add(trans);
    }

    private void putIfNotAlreadyPut(Transition trans)
        throws NameCollisionException
    {
        String tid = trans.getTransitionId();
        if (tid == null || transTable.get(tid) != trans)
            this.put(trans);
    }

    /**
     * Get an action by name.
     */

    public Action get(String id)
        throws LookupException
    {
        // A missing id always ends in LookupException, never in a null return.
        Action act = table.get(id);

        if (act != null)
            return act;
        else throw new LookupException(id, "action");
    }

    /**
     * Get a transition by id.
     */

    public Transition getTransition (String id)
        throws LookupException
    {
        Transition trans = transTable.get(id);

        if (trans != null)
            return trans;
        else throw new LookupException(id, "transition");
    }

    /**
     * Enumerate all actions.
     */

    public Enumeration<Action> enumActions()
    {
        // Actions come back in the order they were put. The list is enumerated live, so changing
        // it during enumeration can throw ConcurrentModificationException.
        return Collections.enumeration(actionList);
    }

    /**
     * Enumerate all transitions.
     */

    public Enumeration<Transition> enumTransitions()
    {
        return Collections.enumeration(transList);
    }

    public void writeILForm (PrintWriter w)
        throws ILException, IOException
    {
        iprinter ip =  new iprinter(w);
        ILUnparser.unparseActionTable(this, ip);
        ip.flush();
    }


    protected ILElement internalMakeInstance(ILInstanceFactory f)
        throws ILException
    {
        return f.instanceActionTable(this);
    }

    /**
     * Actions are put first, and each of them also puts its own transitions. The table's
     * transition list is then put as well, skipping transitions already put.
     */
    protected BasicActionTable (ActionTable obj, ILInstanceFactory f)
        throws ILException
    {
        table      = new Hashtable<String,Action>();
        transTable = new Hashtable<String,Transition>();

        for (Enumeration actions = f.instanceEnumeration(obj.enumActions());
             actions.hasMoreElements();)
            this.put((Action) actions.nextElement());
        
        // Note that instance of enumActions will cause transitions to be included
        // within an action to be put into transTable as well.  However, some
        // transitions may not be included within an action, so we need to be explicit
        // about enumerating the transTable as well.
        
        for (Enumeration transitions = f.instanceEnumeration(obj.enumTransitions());
                transitions.hasMoreElements();)
               this.putIfNotAlreadyPut((Transition) transitions.nextElement());
    }

    /**
     * Produce a new action table, containing all the actions and transition of this
     * table and the given actiontable.  The given actiontable's actions and
     * transitions positively may not have the same names as those in this table,
     * otherwise a name collision exception is thrown.
     */
    public BasicActionTable appendTable(ActionTable at) throws NameCollisionException {
        // The result is a new table, and the maps and lists of both source tables stay as they
        // are. Any id shared between the two tables makes put throw NameCollisionException.
        BasicActionTable newTable = new BasicActionTable();
        for (Enumeration actions = enumActions(); actions.hasMoreElements();) 
            newTable.put((Action) actions.nextElement());
        for (Enumeration transitions = enumTransitions(); transitions.hasMoreElements();) 
            newTable.putIfNotAlreadyPut((Transition) transitions.nextElement());
        for (Enumeration otherActions = at.enumActions(); otherActions.hasMoreElements();) 
            newTable.put((Action) otherActions.nextElement());
        for (Enumeration otherTransitions = at.enumTransitions(); otherTransitions.hasMoreElements();) 
            newTable.putIfNotAlreadyPut((Transition) otherTransitions.nextElement());
        return newTable;
    }

    protected ILElement internalSurgery(ILInstanceFactory f)
        throws ILException
    {
        // The old map is kept aside so its instanced elements can be put again under their ids.
        // Hashtable.elements has no defined order.
        Hashtable<String,Action> table2 = table;
        table = new Hashtable<String,Action>();
        Hashtable<String,Transition> transTable2 = transTable;
        transTable = new Hashtable<String,Transition>();
        actionList.clear();
        transList.clear();

        for (Enumeration actions = f.instanceEnumeration(table2.elements());
             actions.hasMoreElements();)
            this.put((Action) actions.nextElement());

        for (Enumeration transitions = f.instanceEnumeration(transTable2.elements());
             transitions.hasMoreElements();)
            this.putIfNotAlreadyPut((Transition) transitions.nextElement());

        return this;
    }

    public SValue toSValue() {
        SList retval = new SList();
        // Only actions are written, in insertion order.
        for (Enumeration e = enumActions(); e.hasMoreElements();) {
            retval.add( ((Action)e.nextElement()).toSValue());
        }
        return retval;
    }
}
