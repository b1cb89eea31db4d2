/*
 * Tests the SDK's configuration path under Robolectric: start-up through runInitialize, the
 * numbered worker tasks that fetch, sync or return config, and the shared deferred refresh. A fake
 * HTTP client records each request body in requests and can be switched offline with fail. Tests
 * steer behaviour through two files under filesDir: the stored config file and the preference
 * files whose names share one prefix, above all the last_fetch timestamp that decides whether a
 * fetch is due. Because init builds a process-wide implementation that later calls reuse, reset
 * must clear every holder after each test.
 */
package unnamed

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * One Robolectric application serves as the context for files, preferences and package info.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Request bodies in send order; requests.size is both the call count and the n in the next
     * reply, so successive replies differ.
     */
    private val requests = ArrayList<String>()
    /**
     * Messages the SDK passes to its logger, checked for the sync-failure entry.
     */
    private val logged = ArrayList<String>()
    /**
     * When set, the fake client throws IOException("offline") before recording, so failed calls
     * never count as requests.
     */
    private var fail = false

    // The caller's HTTP client, no network.
    private val client: (String) -> String = { body ->
        if (fail) throw IOException("offline")
        requests.add(body)
        "{\"n\":${requests.size}}"
    }
    /**
     * The file the fetched config is cached in; if it is absent, the first test shows lastConfig
     * starting as "{}".
     */
    private val storage get() = File(ctx.filesDir, "push_sdk_omicron")

    private fun prefs(name: String) = ctx.getSharedPreferences("push_sdk_omicron_$name", 0)

    /**
     * commit() writes synchronously, so the next init or task already sees the new timestamp.
     */
    private fun lastFetch(millis: Long) = prefs("timetable").edit().putLong("last_fetch", millis).commit()

    // The follow-up task runs at once on the Unconfined scope.
    private fun init() = runBlocking {
        runInitialize(SdkInitializer(ctx, CoroutineScope(Dispatchers.Unconfined), PushLogger { logged.add(it) }, client, 6))
    }

    /**
     * Runs worker task number i to completion on the test thread and returns its result.
     */
    private fun task(i: Int) = runBlocking { WorkerTaskLauncher(i).invoke() }

    /**
     * Clears the singleton, the SDK holder and the shared deferred, because a second init reuses
     * an existing implementation.
     */
    @After
    fun reset() {
        PushSdkSingleton.implementation = null
        SdkHolder.current = null
        ComponentHolder.scope.deferred = null
    }

    @Test
    fun initializeOnceCountsAndAlwaysSyncs() {
        // Seeds the cache file so init loads "stored" rather than the empty default.
        storage.writeText("stored")
        lastFetch(System.currentTimeMillis())
        val counts = prefs("session_counter")
        // With these seeds, init is expected to leave current_count at 1, raise total_count from 7
        // to 8 and replace -5 with the app's real versionCode.
        counts.edit().putInt("current_count", 5).putInt("total_count", 7).putInt("last_version_code", -5).commit()
        init()
        val impl = PushSdkSingleton.implementation!!
        assertEquals("stored", impl.lastConfig)
        assertEquals("stored", impl.currentConfig.get())
        val version = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionCode
        assertEquals(listOf(1, 8, version), listOf("current_count", "total_count", "last_version_code").map { counts.getInt(it, -1) })
        // Second call: no rebuild or count; the follow-up logs its failure.
        lastFetch(0)
        fail = true
        init()
        assertSame(impl, PushSdkSingleton.implementation)
        assertEquals(8, counts.getInt("total_count", 0))
        // single() also proves the first init's follow-up logged nothing.
        assertTrue(logged.single().startsWith("Config sync failed"))
    }

    @Test
    fun fetchSendsRequestAndStoresAnswerButCacheOnlySendsNothing() {
        init()
        val impl = PushSdkSingleton.implementation!!
        // No cache file exists yet, so lastConfig falls back to "{}".
        assertEquals("{}", impl.lastConfig)
        lastFetch(0)
        val answer = task(4)
        val body = JSONObject(requests.last())
        val sent = listOf("app_id", "package", "session", "sessions_total").map { body.get(it) }
        // Fresh preferences give session and sessions_total of 1 each, after the single init.
        assertEquals(listOf("rustore_push_service", ctx.packageName, 1, 1), sent)
        assertEquals(answer, storage.readText())
        assertEquals(answer, impl.currentConfig.get())
        assertTrue(prefs("timetable").getLong("last_fetch", 0) > 0)
        // Swaps in a cache-only implementation; task 4 must now return its cached text and send
        // nothing, leaving the init request plus one fetch.
        PushSdkSingleton.implementation = CacheOnlyImplementation(impl.source, impl.config).apply { currentConfig.set("cached") }
        assertEquals("cached", task(4))
        assertEquals(2, requests.size)
    }

    @Test
    fun syncFetchesWhenDueSharedPairOnceAndTask3Always() {
        init()
        // A fresh init sends one request even with no timestamp seeded.
        assertEquals(1, requests.size)
        task(5)
        // The fetch just made sets last_fetch to now, so task 5 finds nothing due.
        assertEquals(1, requests.size)
        // A timestamp six hours old is enough to make task 5 fetch again.
        lastFetch(System.currentTimeMillis() - 6 * 3600_000L)
        task(5)
        assertEquals(2, requests.size)
        val text = task(1)
        assertEquals(PushSdkSingleton.implementation!!.currentConfig.get(), text)
        val pair = task(2) as Pair<*, *>
        assertEquals(text, pair.first)
        assertTrue(pair.second is Long)
        assertEquals(pair, task(9))
        // Tasks 1, 2 and 9 together add one request, and task 9 returns a pair equal to task 2's.
        assertEquals(3, requests.size)
        // Waits for every child job of the component scope, so background refreshes finish before
        // the count is read.
        val join = { runBlocking { ComponentHolder.scope.scope.coroutineContext[Job]!!.children.forEach { it.join() } } }
        // Task 3 returns Unit at once; its refresh runs as a child job and lands after join.
        assertEquals(Unit, task(3))
        join()
        assertEquals(4, requests.size)
        // A failing forced refresh is logged; nothing reaches the uncaught-exception handler.
        val uncaught = ArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Captures anything that escapes the background job; the previous handler is restored
        // before asserting.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        fail = true
        task(3)
        join()
        Thread.setDefaultUncaughtExceptionHandler(previous)
        assertEquals(listOf<Throwable>(), uncaught)
        // The failure is logged with the client's IOException attached, under the tag read here.
        assertEquals("offline", ShadowLog.getLogsForTag("VkpnsClientSdk").last().throwable.message)
    }

    @Test
    fun deferredIsSharedAndCase19Refreshes() = runBlocking<Unit> {
        var runs = 0
        // Each run takes 50 ms and returns "v" plus its run number, so the text shows how many
        // runs occurred.
        val holder = DeferredHolder(CoroutineScope(Dispatchers.Default)) { delay(50); "v${++runs}" }
        val callers = List(2) { async(this) { scope -> DeferredRefreshCoroutine(holder, false)(scope) } }
        // Both concurrent callers get "v1", so they shared one run.
        assertEquals(listOf("v1", "v1"), callers.map { it.await() })
        // Case 19 starts a refresh without waiting; joining the holder's children lets it finish,
        // so the next caller gets "v2".
        assertEquals(Unit, ProcessingTask(19, holder).invoke())
        holder.scope.coroutineContext[Job]!!.children.forEach { it.join() }
        assertTrue(holder.deferred!!.isCompleted)
        assertEquals("v2", DeferredRefreshCoroutine(holder, false)(this))
    }
}
