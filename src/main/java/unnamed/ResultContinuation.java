package unnamed;

/**
 * Resume point that stores the result and re-enters the handler with this same continuation.
 */
public final class ResultContinuation extends CoroutineContinuation {

    public final ContinuationHandler function;

    public Object value;
    public int state;
    public ContinuationState pendingResult;

    public ResultContinuation(ContinuationHandler function, CoroutineContinuation continuationState) {
        super(continuationState);
        this.function = function;
    }

    @Override // unnamed.CoroutineContinuation
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // ORs in the sign bit only; the lower bits of state are kept.
        this.state |= Integer.MIN_VALUE;
        return this.function.execute(null, this);
    }
}
