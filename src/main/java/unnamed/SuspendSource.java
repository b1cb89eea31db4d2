/*
 * Suspending call that awaits fetch once and returns its result cast to String. Label 0 sets label
 * 1 before invoking fetch; if fetch suspends, COROUTINE_SUSPENDED is passed up, and on resumption
 * a failed result is rethrown, otherwise cast.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SuspendSource {
    public final UnaryFunction fetch;

    public SuspendSource(UnaryFunction fetch) {
        this.fetch = fetch;
    }

    public final Object invoke(ContinuationBase completion) {
        StringCallContinuation c;
        if (completion instanceof StringCallContinuation && (((StringCallContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (StringCallContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new StringCallContinuation(this, completion);
        }
        Object r = c.result;
        ResultKt.throwOnFailure(r);
        if (c.label == 0) {
            c.label = 1;
            r = fetch.invoke(c);
            if (r == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return r;
            }
        }
        return (String) r;
    }
}
