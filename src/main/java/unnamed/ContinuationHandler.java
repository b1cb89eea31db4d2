/*
 * A hand-written suspend step. execute either starts a fresh state machine or resumes one, and
 * ResultContinuation carries the label and saved target between the two entries.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ContinuationHandler {
    public final UnaryFunction step;

    public ContinuationHandler(UnaryFunction step) {
        this.step = step;
    }

    /** Awaits step, stores its result in target (kept across a suspension) and returns it. */
    public final Object execute(ContinuationState target, CoroutineContinuation completion) {
        ResultContinuation c;
        // The frame is reused only when its state carries the sign bit; clearing the bit leaves
        // the plain label, 0 or 1.
        if (completion instanceof ResultContinuation && (((ResultContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            c = (ResultContinuation) completion;
            c.state -= Integer.MIN_VALUE;
        } else {
            c = new ResultContinuation(this, completion);
        }
        Object r = c.value;
        ResultKt.throwOnFailure(r);
        // First entry. target is saved before step runs, because after a suspension only
        // pendingResult survives.
        if (c.state == 0) {
            c.pendingResult = target;
            c.state = 1;
            r = step.invoke(c);
            if (r == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return r;
            }
        } else {
            // Resumed entry: r already holds step's result, taken from c.value.
            target = c.pendingResult;
        }
        if (target != null) {
            target.value = r;
        }
        return r;
    }
}
