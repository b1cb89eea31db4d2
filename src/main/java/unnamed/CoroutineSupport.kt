package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.TypeIntrinsics

/** The caller's context, passed on whole (dispatcher and Job still apply). */
class ExecutionContext(c: CoroutineContext) : CoroutineContext by c

object FunctionChecks {
    /** Throws ClassCastException unless f is a function of this arity. */
    @JvmStatic
    fun checkArity(arity: Int, f: Any?) {
        TypeIntrinsics.beforeCheckcastToFunctionOfArity(f, arity)
    }
}

object CoroutineMarkers {
    @JvmStatic
    val COROUTINE_SUSPENDED: Any get() = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

    /** Unstarted coroutine running block; the caller resumes it with Unit. */
    @JvmStatic
    fun createCoroutine(block: UnaryFunction, completion: Continuation<Any?>): Continuation<Any?> =
        IuContinuation(completion, ExecutionContext(completion.context), block)
}

object CoroutineErrors {
    @JvmStatic
    fun reportError(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun reportNullArgument(message: String): Nothing = throw IllegalArgumentException(message)
}

interface MachineState

interface TypeMarker

class ContinuationState {
    @JvmField
    var value: Any? = null
}

data class TokenResult(val token: String)
