package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** The caller's context, passed on whole (dispatcher and Job still apply). */
class ExecutionContext(c: CoroutineContext) : CoroutineContext by c

object CoroutineMarkers {
    /** Unstarted coroutine running block; the caller resumes it with Unit. */
    @JvmStatic
    fun createCoroutine(block: UnaryFunction, completion: Continuation<Any?>): Continuation<Any?> =
        BlockContinuation(completion, ExecutionContext(completion.context), block)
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
