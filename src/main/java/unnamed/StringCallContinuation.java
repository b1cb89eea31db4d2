/*
 * A continuation that re-enters a SuspendSource call on resume and wraps its String result in a
 * TokenResult. If the call suspends again, the suspended marker is returned unchanged so the
 * caller suspends too.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class StringCallContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final SuspendSource source;

    public StringCallContinuation(SuspendSource source, ContinuationBase completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label tells the source that this is a resumed call, not a fresh one.
        this.label |= Integer.MIN_VALUE;
        Object value = this.source.invoke(this);
        if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return value;
        }
        String token = (String) value;
        return new TokenResult(token);
    }
}
