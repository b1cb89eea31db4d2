package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.withContext

typealias PushRegistrar = SettingsStore
typealias UpdateLambda = StoreLambda
typealias FlowPipeline = FlowStep

/**
 * The preferences store: one per file. Updates go through a queue with a single consumer
 * (runSendChannel); data() reads the file once and then follows committed updates.
 */
class SettingsStore(val file: File, val scope: CoroutineScope) {
    val executor: SettingsStore get() = this
    val state: SettingsStore get() = this
    val messageQueue: SettingsStore get() = this
    val updates = MutableStateFlow<Any?>(ResultCorrupted)
    val channel = CoroutineStateCollector()
    val workCounter = ChannelSupplier(0, AtomicInteger())
    val collectors = AtomicInteger()

    init {
        synchronized(FileCache.isInUse) {
            check(FileCache.cache.add(file.absolutePath)) { "There are multiple DataStores active for the same file: $file" }
        }
        scope.coroutineContext[Job]?.invokeOnCompletion {
            channel.close(it)
            updates.value = ResultWrapped
            ProcessingTask(3, file).invoke()
        }
    }

    fun current() = updates.value

    // Without the Job, so a closed store still answers with its final state.
    fun dispatcher() = scope.coroutineContext.minusKey(Job)

    fun read(): Any? =
        if (file.exists()) FileInputStream(file).use { RpcCodec.readPreferences(it) }
        else PreferencesSnapshot(LinkedHashMap<Any?, Any?>(), true)

    fun write(v: Any?) {
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        FileOutputStream(tmp).use { RpcCodec.writePreferences(v, OutputSink(it)) }
        check(tmp.renameTo(file)) { "Unable to rename $tmp to $file" }
    }

    fun data(): Flow<Any?> = flow { runCollectRegistrar(this@SettingsStore, this) }

    suspend fun update(t: SuspendBlock) = coroutineScope { runSendChannel(this@SettingsStore, this, t) }

    /** Applies one queued update in the sender's context; writes and publishes a changed value, frozen. */
    suspend fun handle(m: ReceiverAction) {
        try {
            val s = StoreLambda(this, null, 2)(null)
            if (s is ResultError) throw s.error
            val old = (s as ResultDone).value
            val result = withContext(m.context) { m.block(old) }
            // What is published and returned is frozen; an unchanged value keeps the old snapshot.
            val new = when {
                result == old -> old
                result is PreferencesSnapshot -> PreferencesSnapshot(LinkedHashMap(result.asMap()), true)
                else -> result
            }
            if (new !== old) {
                write(new)
                updates.value = ResultDone(new)
            }
            m.completion.complete(new)
        } catch (e: Throwable) {
            m.completion.completeExceptionally(e)
        }
    }
}

interface StoreState

class ResultDone(val value: Any?) : StoreState

class ResultError(val error: Throwable) : StoreState

/** Not read yet. */
object ResultCorrupted : StoreState

/** The store's scope has ended. */
object ResultWrapped : StoreState

/** kind 0: a collector starts; 1: it ends; 2: the current state, reading the file when not yet read. */
class StoreLambda(val store: SettingsStore, c: Any?, val kind: Int = 1) : SuspendBlock {
    override suspend fun invoke(p: Any?): Any? = when (kind) {
        0 -> store.collectors.incrementAndGet()
        1 -> store.collectors.decrementAndGet()
        else -> synchronized(store) {
            val s = store.current()
            if (s is ResultDone || s is ResultWrapped) s else {
                val r = try { ResultDone(store.read()) } catch (e: Throwable) { ResultError(e) }
                store.updates.value = r
                r
            }
        }
    }
}

/** Whether a state is the one already emitted (dropped from the updates). */
class StoreStateLambda(val start: Any?, c: Any?, k: Int) : SuspendBlock {
    override suspend fun invoke(p: Any?): Any? = p === start
}

/** Whether the store is still open. */
class FlowTransform(k: Int, c: Any?) : SuspendBlock {
    override suspend fun invoke(p: Any?): Any? = p !is ResultWrapped
}

/**
 * Flow steps: 14 runs a before (a) and then collects b; 15 dropWhile(b); 16 takeWhile(b);
 * 0 collects a and then runs b. Kind 13 is a logger forwarding to b.
 */
class FlowStep(val a: Any?, val b: Any?, val kind: Int = 0, val f: Boolean = false) : Flow<Any?>, PushLogger {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            14 -> {
                (a as SuspendBlock)(collector)
                (b as Flow<Any?>).collect(collector)
            }
            15 -> (a as Flow<Any?>).dropWhile { (b as SuspendBlock)(it) as Boolean }.collect(collector)
            16 -> (a as Flow<Any?>).takeWhile { (b as SuspendBlock)(it) as Boolean }.collect(collector)
            else -> try {
                (a as Flow<Any?>).collect(collector)
            } finally {
                (b as SuspendBlock)(collector)
            }
        }
    }

    override fun info(message: String) = (b as PushLogger).info(message)

    override fun error(message: String, t: Throwable?) = (b as PushLogger).error(message, t)
}

/** kind 7: maps store states to their values (errors are thrown); as a work counter it holds the count. */
class ChannelSupplier(val kind: Int, val counter: Any?) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        (counter as Flow<Any?>).collect {
            if (it is ResultError) throw it.error
            if (it is ResultDone) collector.emit(it.value)
        }
    }
}

class ReceiverAction(
    val block: SuspendBlock,
    val completion: CompletableDeferred<Any?>,
    val state: Any?,
    val context: CoroutineContext,
)

class PushComponents(val store: PushRegistrar)

/** Sets key to time in the snapshot it gets (null removes the key). */
class TimetableRequest(val key: PreferenceKey, val time: Long?, c: Any?, k: Int) : SuspendBlock {
    override suspend fun invoke(p: Any?): Any? = (p as PreferencesSnapshot).set(key, time)
}

/** Runs request on an editable copy of the snapshot and returns the copy. */
class TimetableWrapper(val request: SuspendBlock, c: Any?, k: Int) : SuspendBlock {
    override suspend fun invoke(p: Any?): Any? =
        PreferencesSnapshot(LinkedHashMap((p as PreferencesSnapshot).asMap()), false).also { request(it) }
}
