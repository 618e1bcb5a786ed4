package com.pelvetor.tioa.automaton;

/** An actionKey is an encoding of a "putative" action by its name
 * and kind.
 */
class actionKey {
    /** The name. */
    String name;
    /** The kind. */
    action.kinds kind;

    /** Constructs a new key for act. */
    actionKey(final action act) {
        this.name = act.name();
        this.kind = act.kind();
        // A null name is rejected here, so equals can dereference name without a check.
        if (name == null) { throw new InternalError("composer.actionKey"); }
    }

    /** Two keys are equal if and only if their names and kinds are equal. */
    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof actionKey) ? equals((actionKey)obj)
                : false;
    }

    /** Two keys are equal if and only if their names and kinds are equal. */
    public boolean equals(final actionKey other) {
        // Both name and kind must match; the same name with a different kind is a different key.
        if (other == null || !name.equals(other.name) || kind != other.kind) {
            return false;
        }
        return true;
    }

    /** Agrees with equals, as the key of composer.actionPatterns. */
    @Override
    public int hashCode() {
        return name.hashCode() * 31 + kind.hashCode();
    }

}
