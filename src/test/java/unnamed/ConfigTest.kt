package unnamed

import android.content.Context
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val requests = ArrayList<String>()
    private val logged = ArrayList<String>()
    private var fail = false

    // The caller's HTTP client: answers from the request it gets, no network.
    private val client: (String) -> String = { body ->
        if (fail) throw IOException("offline")
        requests.add(body)
        "{\"n\":${requests.size},\"app\":\"${JSONObject(body).getString("app_id")}\"}"
    }
    private val storage get() = File(ctx.filesDir, "push_sdk_omicron")

    private fun prefs(name: String) = ctx.getSharedPreferences("push_sdk_omicron_$name", 0)

    private fun lastFetch(millis: Long) = prefs("timetable").edit().putLong("last_fetch", millis).commit()

    // The follow-up task runs at once on the Unconfined scope.
    private fun init() = runBlocking {
        runInitialize(SdkInitializer(ctx, CoroutineScope(Dispatchers.Unconfined), PushLogger { logged.add(it) }, client, 6))
    }

    private fun task(i: Int) = runBlocking { WorkerTaskLauncher(i).invoke() }

    @After
    fun reset() {
        PushSdkSingleton.implementation = null
        SdkHolder.current = null
        ComponentHolder.scope.deferred = null
        storage.delete()
        prefs("timetable").edit().clear().commit()
        prefs("session_counter").edit().clear().commit()
    }

    @Test
    fun initializeOnceCountsAndAlwaysSyncs() {
        storage.writeText("stored")
        lastFetch(System.currentTimeMillis())
        val counts = prefs("session_counter")
        counts.edit().putInt("current_count", 5).putInt("total_count", 7).putInt("last_version_code", -5).commit()
        init()
        val impl = PushSdkSingleton.implementation!!
        assertEquals("stored", impl.lastConfig)
        assertEquals("stored", impl.currentConfig.get())
        assertTrue(SdkHolder.current is Checks)
        val version = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionCode
        assertEquals(listOf(1, 8, version), listOf("current_count", "total_count", "last_version_code").map { counts.getInt(it, -1) })
        assertEquals(0, requests.size)
        // Second call: no rebuild, no count; the follow-up runs again and logs its failure.
        lastFetch(0)
        fail = true
        init()
        assertSame(impl, PushSdkSingleton.implementation)
        assertEquals(8, counts.getInt("total_count", 0))
        assertTrue(logged.single().startsWith("Config sync failed"))
    }

    @Test
    fun fetchSendsRequestAndStoresAnswerButCacheOnlySendsNothing() {
        init()
        val impl = PushSdkSingleton.implementation!!
        assertEquals("{}", impl.lastConfig)
        lastFetch(0)
        val answer = task(4)
        val body = JSONObject(requests.last())
        assertEquals("rustore_push_service", body.getString("app_id"))
        assertEquals(ctx.packageName, body.getString("package"))
        assertEquals(1, body.getInt("session"))
        assertEquals(1, body.getInt("sessions_total"))
        assertEquals(answer, storage.readText())
        assertEquals(answer, impl.currentConfig.get())
        assertTrue(prefs("timetable").getLong("last_fetch", 0) > 0)
        val sent = requests.size
        PushSdkSingleton.implementation = CacheOnlyImplementation(impl.source, impl.config).apply { currentConfig.set("cached") }
        assertEquals("cached", task(4))
        assertEquals(sent, requests.size)
    }

    @Test
    fun syncFetchesOnlyWhenDue() {
        init()
        assertEquals(1, requests.size)
        task(5)
        assertEquals(1, requests.size)
        lastFetch(System.currentTimeMillis() - 6 * 3600_000L)
        task(5)
        assertEquals(2, requests.size)
    }

    @Test
    fun task3LaunchesForcedFetch() {
        init()
        assertEquals(Unit, task(3))
        runBlocking { ComponentHolder.scope.scope.coroutineContext[Job]!!.children.forEach { it.join() } }
        assertEquals(2, requests.size)
    }

    @Test
    fun sharedPairIsFetchedOnce() {
        init()
        val text = task(1)
        assertEquals(PushSdkSingleton.implementation!!.currentConfig.get(), text)
        val pair = task(2) as Pair<*, *>
        assertEquals(text, pair.first)
        assertTrue(pair.second is Long)
        assertEquals(pair, task(9))
        assertEquals(2, requests.size)
    }

    @Test
    fun deferredIsSharedAndCase19Refreshes() = runBlocking<Unit> {
        var runs = 0
        val holder = DeferredHolder(CoroutineScope(Dispatchers.Default)) { delay(50); "v${++runs}" }
        val a = async(this) { DeferredRefreshCoroutine(holder, false)(it) }
        val b = async(this) { DeferredRefreshCoroutine(holder, false)(it) }
        assertEquals(listOf("v1", "v1"), listOf(a.await(), b.await()))
        assertEquals(Unit, ProcessingTask(19, holder).invoke())
        holder.scope.coroutineContext[Job]!!.children.forEach { it.join() }
        assertTrue(holder.deferred!!.isCompleted)
        assertEquals("v2", DeferredRefreshCoroutine(holder, false)(this))
        assertEquals(2, runs)
    }
}
