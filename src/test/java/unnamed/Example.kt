/*
 * Drives the SDK as a host app would: start-up, host install, worker task 0, then saving and
 * reading a timestamp through the settings store, printing each result. The After step resets the
 * SDK, cancels the data store's scope and clears the file cache under its lock, so no global state
 * or running coroutine outlives the test.
 */
package unnamed

import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The host app's part, printing what comes back: `mvn -B test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @After
    fun reset() {
        resetSdk()
        // Cancelling the store's scope stops its coroutines before the reference is dropped.
        DataStoreDelegates.delegate.store?.scope?.cancel()
        DataStoreDelegates.delegate.store = null
        synchronized(FileCache.isInUse) { FileCache.cache.clear() }
    }

    @Test
    fun run() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        PushClientSdk.init(app)
        println("started: " + PushClientSdk.initialized.get())
        install("com.example.host")
        WorkerTaskLauncher(0).invoke()
        println("push host: " + PushClientSdk.instance!!.host)
        val components = PushComponents(ProcessingTask(2, ContextHolder(app)).invoke() as SettingsStore)
        val key = PreferenceKey("last_sync_time")
        // Saves the value under key, which the next line reads back with a null default.
        runSaveDeviceId(components, key, 1700000000000L)
        println("stored " + key.name + " = " + runFetchConfig(components, key, null))
    }
}
