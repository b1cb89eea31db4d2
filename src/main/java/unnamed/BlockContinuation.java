/*
 * A coroutine continuation that runs a one-argument block once, passing itself as the block's
 * continuation, and completes with whatever result the block later resumes it with.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.TypeIntrinsics;

public final class BlockContinuation extends ContinuationBase {
    public int label;
    public final UnaryFunction block;

    public BlockContinuation(Continuation continuation, ExecutionContext context, UnaryFunction block) {
        super(context, continuation);
        this.block = block;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Label 0 starts the block, and label 1 means the block suspended and resumed, so its
        // result is returned. A third resume is reported as an error. throwOnFailure rethrows a
        // failed incoming result before either step.
        switch(this.label) {
            case 0:
                this.label = 1;
                ResultKt.throwOnFailure(result);
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(this.block, 1);
                return this.block.invoke(this);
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
