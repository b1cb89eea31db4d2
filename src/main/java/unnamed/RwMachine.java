/*
 * Runs step once and makes its result the new state, resuming across suspension. A first call sets
 * label 1 and invokes step, while a resumed call skips straight to the continuation's stored
 * result.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class RwMachine {
    public MachineState state;
    public final UnaryFunction step;

    public RwMachine(MachineState state, UnaryFunction step) {
        this.state = state;
        this.step = step;
    }

    /** Awaits step and makes its result the new state. */
    public final Object continueWith(ContinuationBase completion) {
        RwContinuation c;
        // A set top bit marks this machine's own continuation being resumed; subtracting it
        // restores the plain label.
        if (completion instanceof RwContinuation && (((RwContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (RwContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new RwContinuation(this, completion);
        }
        Object r = c.result;
        ResultKt.throwOnFailure(r);
        if (c.label == 0) {
            c.label = 1;
            r = step.invoke(c);
            if (r == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return r;
            }
        }
        return state = (MachineState) r;
    }
}
