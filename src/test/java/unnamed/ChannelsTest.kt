/*
 * Robolectric tests for the coroutine helpers; each runs in runBlocking and checks one helper's
 * results, log lines or side effects. A shared PushLogger appends every line to logs, which tests
 * compare and then clear before the next step.
 */
package unnamed

import android.app.Activity
import android.os.RemoteException
import androidx.work.WorkerParameters
import com.vk.push.core.base.AidlException
import com.vk.push.core.base.AsyncCallback
import com.vk.push.core.push.OnDeleteMessagesResult
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.pushclient.internal.work.ArbiterUpdateFallbackWorker

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val logs = ArrayList<String>()
    private val logger = PushLogger { logs += it }

    @Test
    fun startChannel() = runBlocking {
        val got = ArrayList<Any?>()
        // The producer sends 1, 2, 3; the collector must see them in that order.
        val config = ChannelConfig<Any>(EmptyCoroutineContext, -3, BufferOverflow.SUSPEND) { p -> for (i in 1..3) p.send(i) }
        runStartChannel(FlowCollector<Any?> { got += it }, config, this)
        assertEquals(listOf(1, 2, 3), got)
        // A producer that throws must surface its exception, message intact, from runStartChannel.
        val bad = ChannelConfig<Any>(EmptyCoroutineContext, 0, BufferOverflow.SUSPEND) { throw IllegalStateException("p") }
        assertEquals("p", runCatching { runStartChannel(FlowCollector<Any?> {}, bad, this) }.exceptionOrNull()?.message)
    }

    @Test
    fun deviceLog() = runBlocking {
        var dispatcher: Any? = null
        // The id lambda records the dispatcher it runs on, proving the work moves to
        // Dispatchers.IO, and returns id1 for the first log line.
        runDeviceLog(DeviceLogger(Dispatchers.IO, flowOf("on", "off"), { p -> dispatcher = (p as CoroutineScope).coroutineContext[ContinuationInterceptor]; "id1" }, logger))
        assertSame(Dispatchers.IO, dispatcher)
        assertEquals(listOf("Device ID = id1", "State = on", "State = off"), logs)
        logs.clear()
        // A non-String id fails the cast before any line is logged.
        val e = runCatching { runDeviceLog(DeviceLogger(Dispatchers.IO, flowOf("on"), { 7 }, logger)) }.exceptionOrNull()
        assertTrue(e is ClassCastException && logs.isEmpty())
    }

    @Test
    fun forwardWork() = runBlocking {
        val w = ArbiterUpdateFallbackWorker(RuntimeEnvironment.getApplication(), WorkerParameters())
        val e = runCatching { runForwardWork(FutureResult(), w) }.exceptionOrNull()
        assertTrue(e is IllegalStateException && e.message == "Not implemented")
    }

    @Test
    fun requestPermission() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val launcher = PermissionLauncher()
        val producer = ScopedFlow(coroutineContext, Channel(Channel.UNLIMITED))
        val job = launch { runRequestPermission(LatchCallback(launcher), producer, activity) }
        // yield lets the launched coroutine run up to the permission request before the shadow
        // activity is checked.
        yield()
        assertArrayEquals(arrayOf("android.permission.POST_NOTIFICATIONS"), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Granting delivers true through the producer; closing it lets the job end, after which
        // the launcher must hold no listeners.
        launcher.onResult(true)
        assertEquals(true, producer.receive())
        producer.close()
        job.join()
        assertTrue(launcher.listeners.isEmpty())
    }

    @Test
    fun registerHostThenDeleteMessagesForIt() = runBlocking {
        var syncs = 0
        val hosts = HostValidator()
        val outer = HostValidator(hosts, SyncTrigger { syncs++ })
        // A valid host triggers one sync; a blank host fails with IllegalArgumentException and
        // triggers none.
        assertTrue(runRegisterHost(outer, "h").isSuccess)
        assertEquals(1, syncs)
        assertTrue(runRegisterHost(outer, " ").exceptionOrNull() is IllegalArgumentException)
        assertEquals(1, syncs)
        var deleted = 0
        // hosts was filled through outer, so h is known to the request; each successful deletion
        // bumps deleted.
        val request = DeleteMessagesRequest(logger, hosts) { deleted++ }
        val got = ArrayList<Any?>()
        runDeleteMessages(request, AsyncCallback { got += it.f }, "h")
        assertEquals(OnDeleteMessagesResult.OK, got[0])
        assertEquals(listOf("Validating host...", "Calling onDeleteMessages...", "On delete messages has successfully finished"), logs)
        logs.clear()
        // Unknown host x: the callback receives an AidlException and then throws RemoteException,
        // which must not escape runDeleteMessages but is logged after the failure line.
        runDeleteMessages(request, AsyncCallback { got += it.f; throw RemoteException() }, "x")
        assertEquals("Unknown host x", (got[1] as AidlException).message)
        // Only the deletion for h ran, so the counter stays at one.
        assertEquals(1, deleted)
        assertTrue(logs[1].startsWith("On delete messages has failed") && logs[2].startsWith("On delete messages result by ipc"))
    }
}
