package com.pelvetor.tioa.automaton;

/**
 * Per-component entry of a transitionTable. It holds at most one transition per action kind,
 * indexed by kind ordinal.
 */
class transitionTriple {
  /**
   * The transitions associated with a component entry, at most one per kind
   */
  private transition transitions[] =
    new transition[action.kinds.values().length];

  /**
   * The component associated with the transitions
   */
  private component component;

  /**
   * constructs a transitionTriple provided a component
   */
  protected transitionTriple(component c) {
    component = c;
  }

  /**
   * returns the associated component's name
   */
  protected String name() {
    return component.name();
  }


  /**
   * adds a transition; a second transition of the same kind is an error
   */
  protected void addTransition(transition t) {
    // The slot is chosen by the kind of the transition's action. t must be non-null, which
    // transitionTable.addTransition checks before calling.
    if (transitions[t.theAction().kind().ordinal()] != null)
      throw new InternalError("transitionTable.triple.addTransition");

    transitions[t.theAction().kind().ordinal()] = t;
  }

  /**
   * asserts whether there is a transition of kind
   */
  protected boolean hasKind(action.kinds kind) {
    if (transitions[kind.ordinal()] != null) return true;
    return false;
  }

  /**
   * transition that is of the given kind
   */
  protected transition transitionKind(action.kinds kind) {
    return transitions[kind.ordinal()];
  }

  /**
   * asserts whether some transition of the triple has locals
   */
  protected boolean hasLocals() {
    for (action.kinds kind : action.kinds.values())
      if ((transitions[kind.ordinal()] != null) &&
          (transitions[kind.ordinal()].nLocals() > 0))
        return true;

    return false;
  }

  /**
   * the associated component
   */
  protected component component() {
    return component;
  }

  /**
   * replaces each defined transition by its image under a mapping
   */
  protected void map(varMap vm) {
    // Entries are replaced in place by their images, and empty slots stay null.
    for (action.kinds kind : action.kinds.values())
      if (transitions[kind.ordinal()] != null)
        transitions[kind.ordinal()] = vm.map(transitions[kind.ordinal()]);
  }
}
