/*
 * Robolectric tests of the preferences-file store. A store is made per process and file, the file
 * name must end in preferences_pb, and a cache of active paths refuses a second store on a path
 * until the first one's scope is cancelled. Updates run one at a time, a failing transform fails
 * only its own call, and once the store's job is completed, later updates fail with its cause or a
 * closed channel. data() and the read and save helpers see the stored value, published snapshots
 * are frozen, and unparsable bytes surface as PreferencesException. reset cancels every scope
 * opened here and clears the shared cache and delegate.
 */
package unnamed

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * open() uses this one path each time, so a second store in a test hits the active-file check
     * and a reopened store reads what the last one wrote.
     */
    private val file = File(app.filesDir, "datastore/t.preferences_pb")
    private val key = PreferenceKey("k")
    private val scopes = ArrayList<CoroutineScope>()
    /**
     * Copies the snapshot into a new unfrozen one and writes key + 1, a missing key counting as 0,
     * so the nth update returns n.
     */
    private val inc: SuspendBlock = { p ->
        PreferencesSnapshot(LinkedHashMap((p as PreferencesSnapshot).asMap()), false).also { it.set(key, (p.get(key) ?: 0) as Int + 1) }
    }

    private fun v(p: Any?) = (p as PreferencesSnapshot).get(key)

    /**
     * Each store gets its own IO scope with a SupervisorJob; the scope is kept so reset can cancel
     * it.
     */
    private fun open() = SettingsStore(file, CoroutineScope(Dispatchers.IO + SupervisorJob()).also { scopes += it })

    /**
     * Completing the scope's job ends the store; given e, the job completes exceptionally and
     * later updates fail with e; join waits for the job to finish.
     */
    private suspend fun end(s: SettingsStore, e: Throwable? = null) = (s.scope.coroutineContext[Job] as CompletableJob).run {
        if (e == null) complete() else completeExceptionally(e)
        join()
    }

    @After
    fun reset() {
        scopes.forEach { it.cancel() }
        DataStoreDelegates.delegate.store?.scope?.cancel()
        DataStoreDelegates.delegate.store = null
        // The cache is cleared under its isInUse lock.
        synchronized(FileCache.isInUse) { FileCache.cache.clear() }
    }

    @Test
    fun perProcessStoreExtensionCheckAndActiveFiles() {
        // Kind 2 builds a store under filesDir from the app context and returns the same instance
        // on a second call.
        val a = ProcessingTask(2, ContextHolder(app)).invoke() as SettingsStore
        assertSame(a, ProcessingTask(2, ContextHolder(app)).invoke())
        assertTrue(a.file.path.startsWith(app.filesDir.absolutePath) && a.file.name.endsWith(".preferences_pb"))
        // Kind 6 rejects a path whose extension is not preferences_pb, naming both in the message.
        val e = assertThrows(IllegalStateException::class.java) { ProcessingTask(6, PathProvider { File("x.txt") }).invoke() }
        assertEquals("File extension for file: x.txt does not match required extension for Preferences file: preferences_pb", e.message)
        val s = open()
        assertTrue(file.absolutePath in FileCache.cache)
        val twice = assertThrows(IllegalStateException::class.java) { open() }
        assertTrue(twice.message!!.startsWith("There are multiple DataStores active for the same file: "))
        // Cancelling the scope removes the path from the active cache.
        s.scope.cancel()
        assertFalse(file.absolutePath in FileCache.cache)
    }

    @Test
    fun updatesRunOneAtATimeAndFailOnlyTheirOwnCall() = runBlocking {
        var s = open()
        // A throwing transform fails that call with its own exception, and the store still takes
        // the 20 updates below.
        assertTrue(runCatching { s.update { throw IOException("t") } }.exceptionOrNull() is IOException)
        // 20 concurrent increments return each count from 1 to 20 once, so no two transforms read
        // the same value.
        val got = (1..20).map { async(Dispatchers.IO) { v(s.update(inc)) } }.map { it.await() }
        assertEquals((1..20).toSet(), got.toSet())
        assertEquals(20, v(s.data().first()))
        end(s)
        val closed = runCatching { s.update(inc) }.exceptionOrNull()
        // After a normal completion, update fails with ClosedSendChannelException.
        assertTrue(closed is ClosedSendChannelException && closed.message == "Channel was closed normally")
        s = open()
        val cause = IOException("gone")
        end(s, cause)
        // After an exceptional completion, update rethrows that same cause.
        assertSame(cause, runCatching { s.update(inc) }.exceptionOrNull())
    }

    @Test
    fun dataAndReadKeyGiveTheStoredValueThenWritesFollow() = runBlocking {
        val c = PushComponents(open())
        val seen = async(Dispatchers.IO) { c.store.data().take(2).toList() }
        // Waits for the collector to subscribe, so it sees both the empty first snapshot and the
        // written one.
        while (c.store.collectors.get() == 0) delay(1)
        // A missing key gives the default, -1.
        assertEquals(-1L, runFetchConfig(c, key, -1L))
        val saved = runSaveDeviceId(c, key, 5L)
        assertEquals(5L, v(saved))
        val snapshots = seen.await()
        assertEquals(listOf(mapOf(), mapOf(key to 5L)), snapshots.map { (it as PreferencesSnapshot).asMap() })
        // The fresh file's first snapshot, the published one and the one update returned are all frozen.
        (snapshots + saved).forEach { p -> assertThrows(IllegalStateException::class.java) { (p as PreferencesSnapshot).set(key, 1) } }
        end(c.store)
        val fresh = PushComponents(open())
        assertEquals(5L, runFetchConfig(fresh, key, -1L))
        // Saving null removes the key.
        assertNull(v(runSaveDeviceId(fresh, key, null)))
        end(fresh.store)
        // Bytes that do not parse make the first data read fail with PreferencesException.
        file.writeBytes(byteArrayOf(0x0A, 0x7F))
        assertTrue(runCatching { open().data().first() }.exceptionOrNull() is PreferencesException)
    }
}
