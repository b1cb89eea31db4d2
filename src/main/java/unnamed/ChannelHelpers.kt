package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

typealias SuspendBlock = suspend (Any?) -> Any?
typealias TaskRunner = TaskLauncher

fun CompletableHandle(active: Boolean) = CompletableDeferred<Any?>()

fun CompletableDeferred<*>.attach(parent: Job?) = parent?.invokeOnCompletion { cancel() }

fun PermissionContract(kind: Int) = "android.permission.POST_NOTIFICATIONS"

object TaskLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, ctx: CoroutineContext?, block: suspend (CoroutineScope) -> Any?, mask: Int): Job =
        scope.launch(ctx ?: EmptyCoroutineContext) { block(this) }

    suspend fun runWith(ctx: CoroutineContext, block: SuspendBlock) = withContext(ctx) { block(this) }
}

object SdkHolder {
    @Volatile
    var current: Any? = null
}

object ChannelAwait {
    // Not kotlinx awaitClose: that one requires the caller to be the producer coroutine.
    suspend fun awaitClose(p: ScopedFlow, onClose: () -> Unit) {
        try {
            suspendCancellableCoroutine<Unit> { c -> p.invokeOnClose { c.resume(Unit) } }
        } finally {
            onClose()
        }
    }
}

/** A producer's channel plus the context its block runs in. */
class ScopedFlow(override val coroutineContext: CoroutineContext, override val channel: Channel<Any?>) :
    ProducerScope<Any?>, Channel<Any?> by channel {

    /** Runs block in a new coroutine, then closes the channel (with the block's error, if any). */
    fun start(mode: CoroutineStart, receiver: ScopedFlow, block: suspend (ScopedFlow) -> Any?) {
        CoroutineScope(coroutineContext).launch(start = mode) {
            try {
                block(receiver)
                channel.close()
            } catch (e: Throwable) {
                channel.close(e)
            }
        }
    }
}

class ChannelConfig<T>(
    val context: CoroutineContext,
    val capacity: Int,
    val overflowPolicy: BufferOverflow,
    val block: suspend (ScopedFlow) -> Unit,
)

/** kind 3: a ChannelConfig's producer block; kind 13: the store's update consumer. */
class CoroutineAction(val target: Any?, c: Any?, val kind: Int) : SuspendBlock {
    override suspend fun invoke(p: Any?): Any? {
        if (kind == 3) return (target as ChannelConfig<*>).block(p as ScopedFlow)
        val store = target as SettingsStore
        val counter = store.workCounter.counter as java.util.concurrent.atomic.AtomicInteger
        do {
            store.handle(store.channel.queue.receive() as ReceiverAction)
        } while (counter.decrementAndGet() != 0)
        return Unit
    }
}

interface AbortingCollector : FlowCollector<Any?> {
    val cause: Throwable
}

/** A send that failed without the channel being closed; an unlimited queue never gives it. */
interface ChannelOpen

/** The store's update queue; a send after close gives ClosedCause with the raw close cause (null if normal). */
class CoroutineStateCollector {
    val queue = Channel<Any?>(Channel.UNLIMITED)

    @Volatile
    private var cause: Throwable? = null

    fun close(cause: Throwable?) {
        this.cause = cause
        queue.close(cause)
    }

    fun offer(m: Any?): Any? = if (queue.trySend(m).isClosed) ClosedCause(cause) else Unit
}
