/*
 * Suspending loop that calls step a given number of times and returns the last result. A
 * continuation whose label carries the sign bit is reused after clearing it; any other completion
 * is wrapped in a new SuspendContinuation.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SuspendHost {
    public final UnaryFunction step;

    public SuspendHost(UnaryFunction step) {
        this.step = step;
    }

    /** Awaits step `times` times in order; returns the last result (null if none). */
    public final Object run(int times, ContinuationBase completion) {
        SuspendContinuation c;
        if (completion instanceof SuspendContinuation && (((SuspendContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (SuspendContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new SuspendContinuation(this, completion);
        }
        Object last = c.value;
        ResultKt.throwOnFailure(last);
        if (c.label == 1) {
            times = c.savedIndex;
        } else {
            // Fresh call: no result yet, so with times of zero null is returned.
            last = null;
        }
        while (times-- > 0) {
            // Saved before each call: with times 3, suspending in the second call stores 1, so
            // resuming runs exactly one more step.
            c.savedIndex = times;
            c.label = 1;
            last = step.invoke(c);
            if (last == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return last;
            }
        }
        return last;
    }
}
