/*
 * Robolectric tests of TaskRunnable forms used around the work manager. The Intent form enables or
 * disables the four constraint-proxy components from the intent's extras and finishes the
 * broadcast's pending result even when the package manager throws. Kind 5 adds only known specs
 * with constraints to the collector. Kinds 6 and 7 start a worker once its readiness future
 * succeeds, then store or log its outcome, leaving result null on failure, a null result or
 * cancellation.
 */
package unnamed

import android.content.BroadcastReceiver.PendingResult
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.rustore.sdk.pushclient.internal.work.ArbiterUpdateFallbackWorker

@RunWith(RobolectricTestRunner::class)
class WorkTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A pending result not tied to a real broadcast, so the test can check whether it was
     * finished.
     */
    private fun pending() = PendingResult(0, null, null, 0, false, false, null, 0, 0)

    private fun logged(text: String) = ShadowLog.getLogsForTag(WorkerRunner.TAG).any { it.msg == text }

    @Test
    fun kind0TogglesTheProxiesAndAlwaysFinishes() {
        val result = pending()
        TaskRunnable(Intent().putExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", true), app, result).run()
        val states = listOf("BatteryNotLow", "BatteryCharging", "StorageNotLow", "NetworkState").map {
            app.packageManager.getComponentEnabledSetting(ComponentName(app, "androidx.work.impl.background.systemalarm.ConstraintProxy\$${it}Proxy"))
        }
        // 1 and 2 are PackageManager's ENABLED and DISABLED states: the extra set to true enables
        // BatteryNotLow, and the three absent extras disable the other proxies.
        assertEquals(listOf(1, 2, 2, 2), states)
        assertTrue(ShadowLog.getLogsForTag(ConstraintProxyUpdateReceiver.TAG)[0].msg.startsWith("Updating proxies: BatteryNotLowProxy enabled (true)"))
        assertTrue(shadowOf(result).future.isDone)
        val failing = pending()
        val broken = object : ContextWrapper(app) { override fun getPackageManager() = throw IllegalStateException() }
        // When the package manager throws, the exception propagates, yet the pending result is
        // still finished.
        assertThrows(IllegalStateException::class.java) { TaskRunnable(Intent(), broken, failing).run() }
        assertTrue(shadowOf(failing).future.isDone)
    }

    @Test
    fun kind5TracksOnlyKnownSpecsWithConstraints() {
        val spec = WorkSpecRecord("W", 1)
        val queries = WorkSpecQueries().apply { specs["a"] = spec; specs["b"] = WorkSpecRecord("W", 0) }
        val collector = WorkSpecCollector()
        // "x" has no spec and "b" has 0 in the second field, so only "a" lands in the map, the set
        // and the tracker.
        for (id in listOf("a", "b", "x")) TaskRunnable(collector, WorkDatabase(queries), id, 5).run()
        assertEquals(mapOf("a" to spec), collector.trackedById)
        assertEquals(setOf(spec), collector.trackedSpecs)
        assertEquals(listOf(spec), collector.tracker)
    }

    @Test
    fun kinds6And7RunTheWorkerStoreItsResultAndAlwaysFinish() {
        val spec = WorkSpecRecord("W", 0)
        // Not initialized, the fallback worker only warns.
        val runner = WorkerRunner(spec, ArbiterUpdateFallbackWorker(app, WorkerParameters()))
        val result = FutureResult()
        // Kind 6 with a completed readiness future starts the worker into result; kind 7 then
        // stores that outcome in runner.result and done.
        TaskRunnable(runner, FutureResult().apply { complete(null) }, result, 6).run()
        TaskRunnable(runner, result, "work 1", 7).run()
        assertTrue(runner.result is CoroutineWorker.Result && runner.done.get() === runner.result)
        assertTrue(logged("Starting work for W") && logged("W returned a Success result.") && warned())
        val failed = FutureResult()
        val ready = FutureResult().apply { completeExceptionally(RuntimeException()) }
        // A failed readiness future fails the outcome future.
        TaskRunnable(WorkerRunner(spec, null), ready, failed, 6).run()
        assertTrue(failed.isCompletedExceptionally)
        // Failure, a null result and cancellation each leave result null with done completed, and
        // each logs its own line, checked below.
        for (outcome in listOf(failed, FutureResult().apply { complete(null) }, FutureResult().apply { cancel(false) })) {
            val empty = WorkerRunner(spec, null)
            TaskRunnable(empty, outcome, "work 2", 7).run()
            assertTrue(empty.done.isDone && empty.result == null)
        }
        assertTrue(logged("work 2 failed because it threw an exception/error") && logged("work 2 was cancelled"))
        assertTrue(logged("W returned a null result. Treating it as a failure."))
    }
}
