package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class IuContinuation extends ContinuationBase {
    public int label;
    public final UnaryFunction block;

    public IuContinuation(Continuation continuation, ExecutionContext context, UnaryFunction block) {
        super(context, continuation);
        this.block = block;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Label 0 runs block once with this continuation. Label 1 returns the resumed result. Any
        // further resume reports an error.
        switch(this.label) {
            case 0:
                this.label = 1;
                ResultKt.throwOnFailure(result);
                UnaryFunction block = this.block;
                // block must take exactly one argument, this continuation.
                FunctionChecks.checkArity(1, block);
                return block.invoke(this);
            case 1:
                this.label = 2;
                ResultKt.throwOnFailure(result);
                return result;
            default:
                CoroutineErrors.reportError("This coroutine had already completed");
                return null;
        }
    }

}
