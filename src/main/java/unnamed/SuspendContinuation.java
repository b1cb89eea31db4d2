/*
 * A continuation for SuspendHost.run. On resume it stores the result, sets the sign bit of label
 * and calls run with 0 and itself. run reads its fields to carry on after a suspension.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationBase {
    public Object saved;
    public int savedIndex;
    public Object value;
    public int label;
    public final SuspendHost host;

    public SuspendContinuation(SuspendHost host, ContinuationBase completion) {
        super(completion);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return this.host.run(0, this);
    }
}
