package unnamed

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

typealias WorkManagerInstance = WorkerHolder

/** The project's WorkManager stand-in: one task thread and the pending unique work by name. */
class WorkerHolder(@JvmField val context: Context) {
    @JvmField val taskQueue: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    @JvmField val work = ConcurrentHashMap<String, WorkEnqueuer>()
    /** The holder is its own work processor. */
    @JvmField val processor = this

    /** Starts the pending unique work named [id] at once; false when none is pending or it already started. */
    fun startWork(id: String, extras: WorkSpecCallback?): Boolean {
        val w = work[id] ?: return false
        if (!w.started.compareAndSet(false, true)) return false
        w.future?.cancel(false)
        w.runAll()
        return true
    }

    companion object {
        @JvmField @Volatile var instance: WorkerHolder? = null
        @JvmStatic fun get() = instance
    }
}

class WorkRequestBuilder(val worker: Class<*>) {
    var delayMillis = 0L

    /** Taken as the delay before the work may run. */
    fun setBackoff(delay: Long, unit: TimeUnit) = apply { delayMillis = unit.toMillis(delay) }

    fun build() = this
}

/** Unique work [name]: queued by [enqueue], run once when due or started by the processor. */
class WorkEnqueuer(val manager: WorkerHolder, val name: String, val policy: Int, val requests: List<WorkRequestBuilder>) : Runnable {
    val started = AtomicBoolean()
    @Volatile var future: Future<*>? = null

    fun enqueue() {
        // Policy 1 (KEEP): work already pending under this name stays, this one is dropped.
        if (policy == 1 && manager.work.containsKey(name)) return
        manager.work.put(name, this)?.future?.cancel(false)
        future = manager.taskQueue.schedule(this, requests[0].delayMillis, TimeUnit.MILLISECONDS)
    }

    override fun run() {
        if (started.compareAndSet(false, true)) runAll()
    }

    /** Runs each worker through a WorkerRunner: TaskRunnable kind 6 starts it, kind 7 waits and finishes. */
    fun runAll() {
        try {
            for (r in requests) {
                val worker = r.worker.getConstructor(Context::class.java, WorkerParameters::class.java)
                    .newInstance(manager.context, WorkerParameters()) as CoroutineWorker
                val runner = WorkerRunner(WorkSpecRecord(r.worker.name, 0), worker)
                val ready = FutureResult().apply { complete(null) }
                val result = FutureResult()
                TaskRunnable(runner, ready, result, 6).run()
                TaskRunnable(runner, result, name, 7).run()
            }
        } finally {
            manager.work.remove(name, this)
        }
    }
}

class UniqueWorkCancelTask(val manager: WorkerHolder, val name: String, reschedule: Boolean) : Runnable {
    override fun run() {
        manager.work.remove(name)?.future?.cancel(false)
    }
}
