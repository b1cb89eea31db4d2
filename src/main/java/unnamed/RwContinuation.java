/*
 * A continuation for a suspending RwMachine call. On resume it stores the result, sets the sign
 * bit of label and re-enters continueWith with itself. continueWith reads the flag and the saved
 * machine, state and marker fields to carry on from where it suspended.
 */
package unnamed;

public final class RwContinuation extends ContinuationBase {
    public RwMachine machine;
    public MachineState state;
    public TypeMarker marker;
    public Object result;
    public int label;
    public final RwMachine rw;

    public RwContinuation(RwMachine rw, ContinuationBase completion) {
        super(completion);
        this.rw = rw;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.rw.continueWith(this);
    }
}
