/*
 * Robolectric tests of SDK start-up. Before init, reading the SDK instance throws the warning text
 * and task 0 only logs it. After init with a host package installed, task 0 and the arbiter
 * broadcast each pick that package as host, and task 0 leaves no queued work behind. The second
 * test makes task 0's direct update fail, then runs the queued fallback work early so its worker
 * does the update. resetSdk clears the shared singletons and the worker queue after each test, so
 * no test sees another's instance, registry or pending tasks.
 */
package unnamed

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.os.Looper
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.rustore.sdk.pushclient.internal.arbiter.ArbiterBroadcastReceiver

/**
 * Name of the fallback work that the holder's work map and processor are keyed by.
 */
const val WORK = "VKPNS_ArbiterUpdateFallbackWorker"
const val WARNING = "Client SDK is not initialized, did you call init method in your Application class?"

/** Installs [pkg] with one provider, a push host's one when [host]. */
fun install(pkg: String, host: Boolean = true) {
    // A host is marked by an authority ending in ".VkpnsDeviceIdContentProvider"; with host false,
    // "com.other" gets "com.other.P", so the first test checks that such a package is not picked.
    val p = ProviderInfo().also { it.packageName = pkg; it.authority = pkg + if (host) ".VkpnsDeviceIdContentProvider" else ".P" }
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().also { it.packageName = pkg; it.providers = arrayOf(p) })
}

fun warned() = ShadowLog.getLogsForTag("VkpnsClientSdk").any { it.msg == WARNING }

fun resetSdk() {
    PushClientSdk.instance = null
    PushClientSdk.initialized.set(false)
    SdkRegistry.instance = null
    // shutdownNow stops the old queue's threads, so a delayed fallback task cannot run after its
    // test.
    WorkerHolder.instance?.taskQueue?.shutdownNow()
    WorkerHolder.instance = null
}

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() = resetSdk()

    private fun host() = PushClientSdk.instance!!.host

    @Test
    fun initThenTask0UpdateArbiterAndReceiverPickTheHost() {
        // Before init, getSdkInstance throws IllegalStateException carrying exactly WARNING.
        assertEquals(WARNING, assertThrows(IllegalStateException::class.java) { RpcCodec.getSdkInstance() }.message)
        runBlocking { WorkerTaskLauncher(0).invoke() }
        // Task 0 run before init only logs the warning and creates no work manager instance.
        assertTrue(warned() && WorkManagerInstance.get() == null)
        install("com.other", false)
        install("com.host")
        PushClientSdk.init(app)
        // init sets the flag, builds the work manager instance and the registry.
        assertTrue(PushClientSdk.initialized.get() && WorkManagerInstance.get() != null && SdkRegistry.instance != null)
        assertSame(PushClientSdk.instance, RpcCodec.getSdkInstance())
        // Task 0 updates, then cancels the fallback work.
        runBlocking { WorkerTaskLauncher(0).invoke() }
        assertEquals("com.host", host())
        val holder = WorkManagerInstance.get()!!
        // Blocks until an empty task on the queue has run, giving what task 0 queued its turn
        // before the work map is checked.
        holder.taskQueue.submit {}.get()
        assertTrue(holder.work.isEmpty())
        // With the host package removed, a direct updateArbiter finds no host and sets it to null.
        shadowOf(app.packageManager).removePackage("com.host")
        PushClientSdk.updateArbiter(RpcCodec.getSdkInstance())
        assertNull(host())
        // The receiver runs task 0 off the main thread.
        install("com.host")
        app.sendBroadcast(Intent(app, ArbiterBroadcastReceiver::class.java))
        // The broadcast is delivered on the main looper, so idle() makes the receiver run and log
        // under its own tag.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("VkpnsClientSdk:ArbiterBroadcastReceiver").isNotEmpty())
        // The update runs on another thread, so this polls up to 100 times at 50 ms, about 5
        // seconds, before asserting.
        for (i in 0 until 100) if (host() == null) Thread.sleep(50)
        assertEquals("com.host", host())
    }

    @Test
    fun failedDirectUpdateLeavesTheQueuedWorkerToDoIt() {
        install("com.host")
        var calls = 0
        var again: Boolean? = null
        PushClientSdk.init(object : ContextWrapper(app) {
            // The first getPackageManager call, made by task 0, throws; later calls record what
            // startWork returns for the fallback work, then pass through.
            override fun getPackageManager() = if (calls++ == 0) throw IllegalStateException() else {
                again = WorkManagerInstance.get()!!.processor.startWork(WORK, null)
                super.getPackageManager()
            }
        })
        assertThrows(IllegalStateException::class.java) { runBlocking { WorkerTaskLauncher(0).invoke() } }
        val holder = WorkManagerInstance.get()!!
        // The failed direct update leaves the fallback work queued with more than 9 seconds still
        // to wait.
        assertTrue((holder.work[WORK]!!.future as ScheduledFuture<*>).getDelay(MILLISECONDS) > 9000)
        // Kind 4 starts the pending work at once; its worker does the update.
        TaskRunnable(WorkSpecCallback(), holder, WORK, 4).run()
        assertEquals("com.host", host())
        // false: while the worker is doing the update, starting the same work again is refused.
        assertEquals(false, again)
        // After the worker has finished, startWork for the same name still returns false.
        assertFalse(holder.processor.startWork(WORK, null))
    }
}
