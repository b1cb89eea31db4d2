package unnamed

import android.app.Activity
import com.vk.push.core.base.AidlException
import com.vk.push.core.base.AidlResult
import com.vk.push.core.push.OnDeleteMessagesResult
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.Result
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun interface PushLogger {
    fun info(message: String)

    fun error(message: String, t: Throwable?) = info("$message: $t")
}

fun interface SyncTrigger {
    fun sync()
}

/** With a delegate: registers through it and syncs on success (runRegisterHost). Else keeps the hosts itself. */
class HostValidator(val delegate: Any? = null, val syncTrigger: Any? = null) {
    val hosts: MutableSet<String> = ConcurrentHashMap.newKeySet()

    suspend fun send(host: String): Result<Unit> = when {
        delegate != null -> runRegisterHost(this, host)
        host.isBlank() -> Result.failure(IllegalArgumentException("Host is blank"))
        else -> Result.success(Unit).also { hosts.add(host) }
    }

    fun validate(host: String): Result<Unit> =
        (delegate as HostValidator?)?.validate(host) ?: runCatching { check(host in hosts) { "Unknown host $host" } }
}

class DeleteMessagesRequest(val logger: PushLogger, val hostValidator: HostValidator, val onDeleted: () -> Unit) {
    companion object {
        fun deleteMessages(r: DeleteMessagesRequest): OnDeleteMessagesResult {
            r.onDeleted()
            return OnDeleteMessagesResult.OK
        }
    }
}

object AidlResults {
    fun toAidlResult(r: Result<*>) = AidlResult(r.getOrElse { AidlException(it.message) })
}

/**
 * Asks an activity for a permission and hands every answer to the registered listeners' producers. The platform
 * delivers the answer to the host app's Activity, so the host passes it on by calling onResult from its
 * onRequestPermissionsResult.
 */
class PermissionLauncher {
    val listeners = CopyOnWriteArrayList<PermissionListener>()

    fun addListener(activity: Activity, permission: String, l: PermissionListener) {
        listeners.add(l)
        activity.requestPermissions(arrayOf(permission), 1)
    }

    fun onResult(granted: Boolean) {
        for (l in listeners) l.producer.trySend(granted)
    }
}

class PermissionListener(kind: Int, val producer: ScopedFlow)

/** Removes the listener from the callback's PermissionLauncher. */
class PermissionCallback(kind: Int, val callback: LatchCallback, val listener: PermissionListener) : () -> Unit {
    override fun invoke() {
        (callback.tracker as PermissionLauncher).listeners.remove(listener)
    }
}

class DeviceLogger(
    val dispatcher: CoroutineContext,
    val stateStream: Flow<Any?>,
    val deviceId: SuspendBlock,
    val logger: PushLogger,
) {
    val client: DeviceLogger get() = this
}

class DeviceIdRequest(val client: DeviceLogger, c: Any?) : SuspendBlock {
    override suspend fun invoke(p: Any?): Any? = client.deviceId(p)
}

class DeviceStateHandler(kind: Int, val deviceLogger: DeviceLogger) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = deviceLogger.logger.info("State = $value")
}
