package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex

typealias CoroutineScopeWrapper = CoroutineScope
typealias DeferredBlockWrapper = DeferredBlock
typealias ResultPair = Pair<*, *>
typealias SuspendResult = Pair<Any?, Any?>

// A property, not a fun: a fun would make kotlinx's coroutineScope {} ambiguous where both are imported.
val coroutineScope: suspend (suspend (CoroutineScope) -> Any?) -> Any? = { kotlinx.coroutines.coroutineScope(it) }

fun async(scope: CoroutineScope, block: suspend (CoroutineScope) -> Any?) = scope.async { block(this) }

// A failure of work launched here (a fire-and-forget refresh) is logged, not left to end the process.
fun ServiceScope(kind: Int) = CoroutineScope(
    SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> Log.e("VkpnsClientSdk", "Background work failed", e) },
)

/** A deferred result shared by its callers; block produces it. */
class DeferredHolder(@JvmField val scope: CoroutineScope, val block: suspend () -> Any?) {
    @JvmField
    val mutex = Mutex()

    @JvmField
    @Volatile
    var deferred: Deferred<Any?>? = null
}

/** Kind 0: a forced refresh of the holder's deferred; kind 1: the holder's block. */
class DeferredBlock(private val holder: DeferredHolder, c: Any?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        if (kind == 0) DeferredRefreshCoroutine(holder, true)(scope) else holder.block()
}

/** The shared (config text, fetch time) pair of the remote config. */
object ComponentHolder {
    val scope = DeferredHolder(ServiceScope(0)) { Pair(ConfigProvider.instance.value.fetch(), System.currentTimeMillis()) }
    val registry get() = this

    fun get() = this
}
