/*
 * Conditional branch in compiled code: it evaluates a predicate and sets the control's pc to one
 * of two continuations.
 */
package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.util.logger.IOACategory;

public
class CompiledTest implements Executable {
    private static final IOACategory cat = IOACategory.getInstance(CompiledTest.class.getName());

    private Evaluable pred;
    private Executable ifTrue, ifFalse;

    public
    CompiledTest(Evaluable pred, Executable ifTrue, Executable ifFalse) {
	this.pred = pred;
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
    }

    /**
     * The targets can be set after construction, so a branch can point at code that is built
     * later.
     */
    public final void setTrue(Executable ifTrue) {
	this.ifTrue = ifTrue;
    }

    public final void setFalse(Executable ifFalse) {
	this.ifFalse = ifFalse;
    }

    public
    void execute(ExecControl c) throws SimException, ExecProduct {
	cat.debug("CompiledTest.execute(...)");
	// A null predicate counts as true. A null target ends the current sequence, and the control
	// then resumes from its return stack.
	c.pc = c.evalBoolean(pred) ? ifTrue : ifFalse;
    }

}
