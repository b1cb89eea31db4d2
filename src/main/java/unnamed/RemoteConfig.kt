package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.vk.push.core.remote.config.omicron.storage.a as ConfigStorage
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/** What the library's caller hands to runInitialize; httpClient sends a request body and returns the answer. */
class SdkInitializer(
    val context: Context,
    val scope: CoroutineScope,
    val settings: PushLogger,
    val httpClient: ((String) -> String)?,
    val hours: Int = 24,
) {
    companion object {
        fun fetchIntervalHours(i: SdkInitializer): Any = i.hours
    }
}

/** The fetch policy. */
enum class FetchPolicy { DEFAULT, WAIT_FOR_ACTUAL, CACHE_ONLY }

/** The default config text; DEFAULT also serves as the environment. */
class PushSdkDefaults(val json: String = "{}") {
    companion object {
        val DEFAULT = PushSdkDefaults()
    }
}

class ConfigBuilder

class PushConfigBuilder {
    var providers = ArrayList<(JSONObject) -> Unit>()
    var updateIntervalMinutes = 0
    var fetchPolicy: FetchPolicy? = null
    var requestExecutor: HttpExecutor? = null
    var scope: CoroutineScope? = null
    var deviceIdProvider: (() -> Any?)? = null
    var environment: PushSdkDefaults? = null
    var appId: String? = null
    var logger: PushLogger? = null
    var httpClient: ((String) -> String)? = null
}

fun PushConfig(b: PushConfigBuilder) = b

class HttpExecutor(val client: ((String) -> String)?)

typealias StorageFactory = Pair<Int, Any?>

/** The device id: the secure Android id. */
class HostProvider(kind: Int, private val initializer: SdkInitializer) : () -> Any? {
    override fun invoke(): Any? =
        Settings.Secure.getString(initializer.context.contentResolver, Settings.Secure.ANDROID_ID)
}

class SessionCounter(val prefs: SharedPreferences, val versionCode: Int)

/** Request provider: the device id. */
class ContextReceiver(context: Context, private val deviceId: (() -> Any?)?) : (JSONObject) -> Unit {
    override fun invoke(o: JSONObject) {
        o.put("device_id", deviceId?.invoke())
    }
}

/** Request provider: the package name (for a Context) or the session counts (for a SessionCounter). */
class ContextStorage(private val source: Any) : (JSONObject) -> Unit {
    override fun invoke(o: JSONObject) {
        if (source is Context) {
            o.put("package", source.packageName)
        } else {
            val prefs = (source as SessionCounter).prefs
            o.put("session", prefs.getInt("current_count", 0)).put("sessions_total", prefs.getInt("total_count", 0))
        }
    }
}

/** Remote source (executor, StorageFactory, logger), or source (storage, remote, timetable, scope, defaults). */
class ConfigSource(val a: Any?, val b: Any?, val c: Any?, val d: Any? = null, val e: Any? = null) {
    fun load(): Any = (a as ConfigStorage).read() ?: (e as PushSdkDefaults).json

    fun fetch(body: String): String {
        val text = ((b as ConfigSource).a as HttpExecutor).client!!(body)
        (a as ConfigStorage).write(text)
        (c as ChannelHolder).mark()
        return text
    }
}

/** Kind 10: the fetch timetable over SharedPreferences `helper`; (runner, scope): a fetch launcher; else a lazy database. */
class ChannelHolder(kind: Int, @JvmField val helper: Any?, val scope: Any?) {
    constructor(runner: Any?, scope: Any?) : this(0, runner, scope)

    fun mark() = (helper as SharedPreferences).edit().putLong("last_fetch", System.currentTimeMillis()).apply()

    fun due(minutes: Int) =
        System.currentTimeMillis() - (helper as SharedPreferences).getLong("last_fetch", 0) >= minutes * 60000L

    fun execute(force: Boolean) = (scope as DeferredHolder).scope.launch {
        (helper as SdkImplementation).run { if (force) fetch() else sync() }
    }
}

/** The remote config; flag 0 default, 1 wait-for-actual, 2 cache-only. */
class SdkImplementation(val source: ConfigSource, val config: PushConfigBuilder, val flag: Int = 2) {
    @Volatile
    var lastConfig: Any? = null
    val currentConfig = AtomicReference<Any?>()

    fun loadConfig() = source.load()

    fun fetch(): Any? {
        if (flag == 2) return currentConfig.get()
        val body = JSONObject().put("app_id", config.appId)
        config.providers.forEach { it(body) }
        val text = source.fetch(body.toString())
        currentConfig.set(text)
        if (flag == 1) lastConfig = text
        return text
    }

    fun sync() = if ((source.c as ChannelHolder).due(config.updateIntervalMinutes)) fetch() else currentConfig.get()
}

typealias ServiceImplementation = SdkImplementation
typealias CacheOnlyImplementation = SdkImplementation

object PushSdkSingleton {
    val instance get() = this

    @Volatile
    var implementation: SdkImplementation? = null
}

object ConfigProvider {
    // Read from the singleton on every access, so it is unset (NPE on value) until runInitialize.
    val instance: Lazy<SdkImplementation> get() = lazy { PushSdkSingleton.implementation!! }

    fun runner() = instance.value
}

/** runInitialize's follow-up: syncs the config and logs a failure. */
class PushTaskLauncher(private val initializer: SdkInitializer, c: Any?, k: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = try {
        PushSdkSingleton.implementation!!.sync()
    } catch (e: Exception) {
        initializer.settings.error("Config sync failed", e)
    }
}

class Checks(val kind: Int) {
    companion object {
        fun illegalState(msg: String): Nothing = throw IllegalStateException(msg)

        fun illegalArgument(msg: String): Nothing = throw IllegalArgumentException(msg)
    }
}
