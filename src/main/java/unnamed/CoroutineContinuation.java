/*
 * Continuation base on Kotlin's ContinuationImpl. It takes either only the completion, whose
 * context it then uses, or the completion with an explicit context.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class CoroutineContinuation extends ContinuationImpl {
    public CoroutineContinuation(Continuation completion) {
        super(completion);
    }

    public CoroutineContinuation(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }
}
