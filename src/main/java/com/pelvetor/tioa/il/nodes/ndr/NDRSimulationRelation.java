/*
 * Adds an optional proof body to a simulation relation between an implementation automaton and a
 * specification automaton. parseExtension reads that body from an S-expression. It fills a state
 * table, two parallel vectors of initialization pairs, and two maps from implementation
 * transitions and trajectories to their proof entries, whose programs are parsed against the
 * specification's tables. toSValue writes the same structure back out. The copying constructor and
 * internalSurgery rebuild the vectors and maps through an ILInstanceFactory.
 */
package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.nodes.ActionTable;
import com.pelvetor.tioa.il.nodes.Automaton;
import com.pelvetor.tioa.il.nodes.BasicProofTrajEntry;
import com.pelvetor.tioa.il.nodes.BasicProofTransEntry;
import com.pelvetor.tioa.il.nodes.BasicSimulationRelation;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.SimulationRelation;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.il.nodes.TrajectoryTable;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A simulation relation that may carry a proof body: a state table,
 * initialization pairs, and per-transition and per-trajectory proof
 * entries that are written as programs over the specification automaton.
 *
 * @see BasicSimulationRelation
 */
public class NDRSimulationRelation extends BasicSimulationRelation {
	private static final IOACategory cat
						= IOACategory.getInstance(NDRSimulationRelation.class.getName());

	/**
	 * Keyword for the proof body.  The value is "proof".
	 */
	public final String KEYW_PROOF = "proof";

	/**
	 * The state table for the proof automaton.  May be null if no
	 * proof body is given.
	 */
	protected StateTable proofStates = null;

	/**
	 * Initialization pairs for special (non-state) variables in the
	 * proof automaton (left side of assignment).
	 */
	protected Vector<Term> initLefts = new Vector<>();

	/**
	 * Initialization pairs for special (non-state) variables in the
	 * proof automaton (right side of assignment).
	 */
	protected Vector<Term> initTerms = new Vector<>();

	/**
	 * Hashes from implementation transition to
	 * <tt>BasicProofTransEntry</tt>.
	 */
	protected HashMap<Transition, BasicProofTransEntry> transEntries = new HashMap<>();

	/**
	 * Hashes from implementation trajectory to
	 * <tt>BasicProofTrajEntry</tt>.
	 */
	protected HashMap<Trajectory, BasicProofTrajEntry> trajEntries = new HashMap<>();


	public NDRSimulationRelation(int visType, Automaton impl, Automaton spec,
							  Term aux) {
		super(visType, impl, spec, aux);
	}
    /**
     * Read-only view of the current map; internalSurgery replaces transEntries with a new map, so
     * a view taken before surgery keeps showing the old entries.
     */
    public Map getTransEntries(){
        return Collections.unmodifiableMap(transEntries);
    }
    public Map getTrajEntries(){
        return Collections.unmodifiableMap(trajEntries);
    }
    /**
     * Index i of this list pairs with index i of getInitTerms(); both vectors are filled together
     * in parseExtension.
     */
    public List getInitLefts(){
        return Collections.unmodifiableList(initLefts);
    }
    public List getInitTerms(){
        return Collections.unmodifiableList(initTerms);
    }

	/**
	 * Parses the proof body extension of the form
	 * <pre>
	 * (proof (states ...) (inits ...) (entries ...))</pre>
	 * where each entry is either a <tt>sim_trans_entry</tt> or a
	 * <tt>sim_traj_entry</tt>.  Any other extension is handed to the
	 * superclass.
	 *
	 * @see BasicSimulationRelation
	 */
	@Override
	public void parseExtension(SList sexp, ILParser parser)
									 throws ILException, SExpException, IOException {
		if (cat.isDebugEnabled())
			cat.debug("parseExtension: " + sexp.toString() + ";");

		// Element 0 is the keyword that chooses between the proof body and the superclass's
		// extensions.
		parser.assertLengthMin(sexp, 1);
		String firstKey = sexp.getString(0);
		if (firstKey.equals(KEYW_PROOF)) {			// if it's the proof body
			// Four elements are needed: the keyword, the states list, the inits list and the
			// entries list, at indices 0 to 3.
			parser.assertLengthMin(sexp, 4);
			proofStates = parser.parseStates(sexp.getSList(1), new Term[1]);

			// Each init is a two-element list (left right); for example ((x 0) (y 1)) gives
			// initLefts [x, y] and initTerms [0, 1], kept at matching indices.
			SList sexpInits = sexp.getSList(2);
			Iterator initIter = sexpInits.iterator();
			while (initIter.hasNext()) {
				SList sexpInitPair = SExp.getSList(initIter.next());
				parser.assertLength(sexpInitPair, 2);
				initLefts.addElement(parser.parseTerm((SValue) sexpInitPair.get(0)));
				initTerms.addElement(parser.parseTerm((SValue) sexpInitPair.get(1)));
			}
		} else {
			// The return skips the entries loop below, which only applies to a proof body.
			super.parseExtension(sexp, parser);
			return;
		}

		SList sexpProofEntryList = sexp.getSList(3);
		Iterator proofIter = sexpProofEntryList.iterator();
		while (proofIter.hasNext()) {
			SList sexpProofEntry = SExp.getSList((SValue) proofIter.next());
			// Each entry holds a tag, an implementation transition or trajectory name, formals or
			// a variable, and a program; anything from index 4 on is parsed as the entry's own
			// extensions.
			parser.assertLengthMin(sexpProofEntry, 4);

			if (sexpProofEntry.get(0).toString().equals("sim_trans_entry")) {
				// The name is looked up in the implementation's action table, while the program
				// below refers to the specification's actions.
				Transition trans
						= autImpl.getActionTable().getTransition(sexpProofEntry.getString(1));
				Vector formals = parser.parseFormals(sexpProofEntry.getSList(2));
				SList sexpSpecFireList = sexpProofEntry.getSList(3);
				// the entry's program is parsed against the specification's actions
				ActionTable actions = parser.actions;
				// The parser's action table is swapped here and put back at the end of this
				// branch, so later parsing again resolves against the previous table.
				parser.actions = autSpec.getActionTable();
				Program program = parser.parseProgram(sexpSpecFireList);

				BasicProofTransEntry entry = new BasicProofTransEntry(trans, formals, program);
				parser.parseExtensions(entry, sexpProofEntry.rest(4));
				// A second entry for the same transition replaces the first in the map.
				addTransEntry(entry);

				parser.actions = actions;
			} else if (sexpProofEntry.get(0).toString().equals("sim_traj_entry")) {
				Trajectory traj = autImpl.getTrajectoryTable().getTrajectory(sexpProofEntry.getString(1));
				// Element 2 must parse to a variable reference; any other term fails this cast.
				VarRefTerm var = (VarRefTerm) parser.parseTerm(sexpProofEntry.getSValue(2));
				SList sexpSpecEntryList = sexpProofEntry.getSList(3);

				ActionTable actions = parser.actions;
				parser.actions = autSpec.getActionTable();
				TrajectoryTable trajectories = parser.trajTable;
				// Trajectory names in the program resolve against the specification, so both the
				// action table and the trajectory table are swapped and later restored.
				parser.trajTable = autSpec.getTrajectoryTable();
				Program program = parser.parseProgram(sexpSpecEntryList);

				BasicProofTrajEntry entry = new BasicProofTrajEntry(traj, var, program);
				parser.parseExtensions(entry, sexpProofEntry.rest(4));
				addTrajEntry(entry);

				parser.actions = actions;
				parser.trajTable = trajectories;
			} else {				// nowhere else to go
				// Any tag other than the two above stops parsing of the remaining entries.
				throw new ILException("sim_trans_entry or sim_traj_entry expected " +
						"but not found");
			}
		}
	}

	protected void addTransEntry(BasicProofTransEntry entry) {
		transEntries.put(entry.getTrans(), entry);
	}

	protected void addTrajEntry(BasicProofTrajEntry entry) {
		trajEntries.put(entry.getTraj(), entry);
	}

	/**
	 * Copies the superclass part; only when the source is also an NDRSimulationRelation are its
	 * init vectors and every proof entry instanced, otherwise the vectors and maps stay empty.
	 */
	protected NDRSimulationRelation(SimulationRelation that, ILInstanceFactory instancer)
												 throws ILException {
		super(that, instancer);

		if (that instanceof NDRSimulationRelation) {
			NDRSimulationRelation srel = (NDRSimulationRelation) that;
			this.initLefts = instancer.instanceVector(srel.initLefts);
			this.initTerms = instancer.instanceVector(srel.initTerms);

			// Fresh maps are filled through addTransEntry and addTrajEntry, so each key is the
			// instanced entry's own transition or trajectory.
			this.transEntries = new HashMap<>();
			this.trajEntries = new HashMap<>();
			Iterator transIter = srel.transEntries.values().iterator();
			while (transIter.hasNext()) {
				this.addTransEntry((BasicProofTransEntry) instancer.makeInstance
						((ILElement) transIter.next()));
			}
			Iterator trajIter = srel.trajEntries.values().iterator();
			while (trajIter.hasNext())
				this.addTrajEntry((BasicProofTrajEntry) instancer.makeInstance
						((ILElement) trajIter.next()));
		}
	}

	/**
	 * Replaces the init vectors and both entry maps with instanced copies and returns this same
	 * object.
	 */
	@Override
	protected ILElement internalSurgery(ILInstanceFactory instancer) throws ILException {
		super.internalSurgery(instancer);

		initLefts = instancer.instanceVector(initLefts);
		initTerms = instancer.instanceVector(initTerms);

		// The old map is kept only to iterate over; instanced entries go into a fresh map so they
		// are keyed by their own transitions.
		HashMap oldTransEntries = transEntries;
		transEntries = new HashMap<>();
		Iterator transIter = oldTransEntries.values().iterator();
		while (transIter.hasNext())
			addTransEntry((BasicProofTransEntry) instancer.makeInstance
					((ILElement) transIter.next()));

		HashMap oldTrajEntries = trajEntries;
		trajEntries = new HashMap<>();
		Iterator trajIter = oldTrajEntries.values().iterator();
		while (trajIter.hasNext())
			addTrajEntry((BasicProofTrajEntry) instancer.makeInstance
					((ILElement) trajIter.next()));

		return this;
	}

	/**
	 * Writes the simulation relation back out.
	 *
	 * @return a <code>SValue</code> value
	 */
	@Override
	public SValue toSValue() {
		SList result = (SList) super.toSValue();
		// Without a state table, no proof list is appended.
		if (proofStates == null)
			return result;

		SList proofList = new SList(new SValue[]{SExp.makeSValue(KEYW_PROOF)});
		proofList.add(proofStates.toSValue());

		SList initVars = new SList();
		// Walks the paired vectors by index, so initTerms must be at least as long as initLefts.
		for (int i = 0; i < initLefts.size(); i++) {
			Term left = initLefts.get(i),
							right = initTerms.get(i);
			SList initPair = new SList(new SValue[]{left.toSValue(), right.toSValue()});
			initVars.add(initPair);
		}
		proofList.add(initVars);

		SList proofTransEntries = new SList();
		// Output order follows HashMap iteration, so it need not match the order in which the
		// entries were parsed.
		for (Iterator transIter = transEntries.keySet().iterator(); transIter.hasNext();) {
			Object o = transIter.next();
			BasicProofTransEntry entry = transEntries.get(o);
			proofTransEntries.add(entry.toSValue());
		}

		// Trajectory entries go into the same list as transition entries, matching the single
		// entries list that parseExtension reads at index 3.
		for (Iterator trajIter = trajEntries.keySet().iterator(); trajIter.hasNext();) {
			Object o = trajIter.next();
			BasicProofTrajEntry entry = trajEntries.get(o);
			proofTransEntries.add(entry.toSValue());
		}
		proofList.add(proofTransEntries);

		result.add(proofList);
		return result;
	}
}
