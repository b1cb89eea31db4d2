/*
 * Thin layer over CoroutineContinuation that adds a constructor taking the context first, then
 * swaps the arguments into the order the superclass expects.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class ContinuationBase extends CoroutineContinuation {
    public ContinuationBase(Continuation completion) {
        super(completion);
    }

    // Context first, as BlockContinuation passes them.
    public ContinuationBase(CoroutineContext context, Continuation completion) {
        super(completion, context);
    }
}
