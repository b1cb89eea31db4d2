/*
 * Continuation that stores the resumed result and re-enters its handler with itself.
 */
package unnamed;

public final class ResultContinuation extends CoroutineContinuation {

    public final ContinuationHandler function;

    public Object value;
    public int state;
    public ContinuationState pendingResult;

    public ResultContinuation(ContinuationHandler function, CoroutineContinuation completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // Sets the top bit of state, keeping the lower bits, before the handler runs again with
        // this continuation.
        this.state |= Integer.MIN_VALUE;
        return this.function.execute(null, this);
    }
}
