/*
 * Collects the parsed parts of a basic automaton (signature actions, states, function
 * declarations, transitions, trajectories, tasks and an optional schedule) and turns them into an
 * abstract automaton. The parser fills it through the builder calls dcl, trn, trj, tsk and the set
 * overloads, most of which return this so calls can chain. The signature set numbers each action
 * and gives matching transitions consecutive indices. setScope places actions and tasks in the
 * automaton scope and every state-dependent part in a nested "states" scope.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.action;
import com.pelvetor.tioa.automaton.automaton;
import com.pelvetor.tioa.automaton.funcDecl;
import com.pelvetor.tioa.automaton.task;
import com.pelvetor.tioa.automaton.trajectory;
import com.pelvetor.tioa.automaton.transition;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.vocabRef;
import com.pelvetor.tioa.util.factoring;

public class  basicAutomatonNode extends Node implements Cloneable {
    private actionNode[] actions;
    private statesNode states;
    private funcDeclNode[] funcDecls;
    private transitionNode[] trs;
    private trajectoryNode[] trajectories;
    private taskNode[] tasks;
	private detScheduleNode schedule;

	public int nActions() {return actions.length;}
	public actionNode action(int n) {return actions[n];}
	public statesNode states() {return states;}
	public int nFuncDecls() {return funcDecls.length;}
	public funcDeclNode funcDecl(int n) {return funcDecls[n];}
	public int nTransitions() {return trs.length;}
	public transitionNode transition(int n) {return trs[n];}
	public int nTrajectories() {return trajectories.length;}
	public trajectoryNode trajectory(int n) {return trajectories[n];}
	public int nTasks() {return tasks.length;}
	public taskNode task(int n) {return tasks[n];}
	public detScheduleNode schedule() {return schedule;}

	public automaton makeAbstract (String name,
								   formalNode[] formals,
								   termNode where,
								   vocabRefNode[] imports, 
								   variableNode statesVar, variableNode primedStatesVar) {
	// The header comes from the enclosing automatonDefNode. A missing ndr or schedule is passed on
	// as null.
	return new automaton
		(name,
		 Abstractify.map(formals, new formal[formals.length]),
		 new factoring(formals), Abstractify.predicate(where),
		 Abstractify.map(imports, new vocabRef[imports.length]),
		 Abstractify.map(actions, new action[actions.length]),
		 new factoring(actions), statesVar.makeAbstract(),primedStatesVar.makeAbstract(), 
		 states.makeAbstract(),
		 states.makeAbstractPrimes(),
		 Abstractify.predicate(states.initially()),
		 states.ndr() == null ? null : states.ndr().makeAbstract(),
		 Abstractify.map(funcDecls, new funcDecl[funcDecls.length]),
		 Abstractify.map(trs, new transition[trs.length]),
		 Abstractify.map(trajectories, new trajectory[trajectories.length]),
		 Abstractify.map(tasks, new task[tasks.length]), schedule == null ? null :schedule.makeAbstract());
	}

    public void set(ltoken sig, FactoredListNode<actionNode,Node> acts, statesNode s) {
		loc1(sig); 
 		// The note stored with each element of the factored list becomes that action's kind.
 		for (int n = 0; n < acts.size(); n++)
    		acts.elementAt(n).setKind(acts.note(n));
		actions = acts.toArray(new actionNode[acts.size()]);
		for (int i=0; i<actions.length; i++) {
			// index ends as the position of the first earlier action with the same name, or i
			// itself. For actions [a, b, a], setIndices receives (0,0), (1,1) and (2,0).
			int index = i;
			for (int j=0; j<i && index == i; j++)
				if (actions[i].name().equals(actions[j].name()))
					index = j;
			actions[i].setIndices(i, index);
		}
		states = s;
		// A separate array from the loop variable above. It holds one counter per action, starting
		// at 1.
		int[] index = new int[actions.length];
		for(int i=0; i<actions.length; i++)
			index[i] = 1;
		for(int i=0; i<actions.length; i++){
			//if there is a transition that has the same name as action, make some indices
			if(actions[i].nameIndex() == actions[i].actionIndex() ){
				// Reads trs, so transitions must already be stored by trn or
				// set(basicAutomatonNode) before this call. Transitions that match an action's
				// name are numbered 1, 2, ... in the order they appear in trs.
				for(int j=0; j<trs.length; j++)
					if(trs[j].name().toString().equals(actions[i].name().toString()))
						trs[j].setIndex(index[i]++);
			}
		}
		}
    public basicAutomatonNode set(basicAutomatonNode b) {
		loc2(b);
		// Missing funcDecls, trajectories and tasks become empty arrays so the length loops in
		// setScope and makeAbstract work. trs and schedule are copied as they are.
		funcDecls = b.funcDecls == null ? new funcDeclNode[0] : b.funcDecls;
			trs = b.trs;
			trajectories = b.trajectories == null ? new trajectoryNode[0] : b.trajectories;
			tasks = b.tasks == null ? new taskNode[0] : b.tasks;
			schedule = b.schedule;
	    return this;
		}

    public basicAutomatonNode dcl(ListNode<funcDeclNode> f)
		{funcDecls = f.toArray(new funcDeclNode[f.size()]);
	    return this;
		}

    public basicAutomatonNode trn(ListNode<transitionNode> t)
		{loc2(t); trs = t.toArray(new transitionNode[t.size()]); return this;}

    public basicAutomatonNode trj(ListNode<trajectoryNode> t)
		{loc2(t); trajectories = t.toArray(new trajectoryNode[t.size()]); return this;}

    public basicAutomatonNode tsk(ListNode<taskNode> t)
		{loc2(t); tasks = t.toArray(new taskNode[t.size()]); return this;}

		
	public basicAutomatonNode set(detScheduleNode sched){
		loc2(sched);
		schedule = sched;
		return this;
		}

    @Override
    public void setScope(Scope automatonScope) {
		super.setScope(automatonScope);
		for (int n=0; n<actions.length; n++) actions[n].setScope(automatonScope);
		// Function declarations, transitions, trajectories and the schedule resolve names in this
		// nested "states" scope. Actions and tasks stay in the automaton scope.
		Scope statesScope = automatonScope.makeSubscope("states");
		states.setScope(statesScope);
		for (int n=0; n<funcDecls.length; n++) funcDecls[n].setScope(statesScope);
		for (int n=0; n<trs.length; n++) trs[n].setScope(statesScope);
		for (int n=0; n<trajectories.length; n++) trajectories[n].setScope(statesScope);
		for (int n=0; n<tasks.length; n++) tasks[n].setScope(automatonScope);
		if (schedule!=null) schedule.setScope(statesScope);
    	}
	}
