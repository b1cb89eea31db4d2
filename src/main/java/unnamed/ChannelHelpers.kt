package unnamed

import java.util.concurrent.Future
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

typealias Flow = FlowCollector<Any?>
typealias DataStoreAction = kotlinx.coroutines.flow.Flow<Any?>
typealias ChannelScopeReceiver = CoroutineScope
typealias StartMode = CoroutineStart
typealias SuspendBlock = suspend (Any?) -> Any?
typealias ChannelClosedException = ClosedSendChannelException
typealias ForwardingWorker = Future<*>
typealias TaskRunner = TaskLauncher
typealias DeleteMessagesInput = String

fun CoroutineScope.coroutineContext() = this.coroutineContext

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

    fun createChannel(capacity: Int, overflow: BufferOverflow, mask: Int) = Channel<Any?>(capacity, overflow)
}

object ContextUtils {
    fun newContext(scope: CoroutineScope, ctx: CoroutineContext) = scope.coroutineContext + ctx
}

object ChannelCollectors {
    suspend fun emitFrom(collector: Flow, ch: ReceiveChannel<Any?>, consume: Boolean) {
        if (consume) collector.emitAll(ch) else for (v in ch) collector.emit(v)
    }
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

object FlowUtils {
    suspend fun firstOrNull(f: DataStoreAction) = f.firstOrNull()
}

object StateStream {
    suspend fun collectWith(f: DataStoreAction, collector: Flow) = f.collect(collector)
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

interface AbortingCollector : Flow {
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
