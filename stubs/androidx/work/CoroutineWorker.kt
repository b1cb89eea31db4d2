// Stand-in for androidx.work.CoroutineWorker: a worker whose suspend doWork() gives its Result.
package androidx.work

import android.content.Context
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.future
import unnamed.WorkerResult

abstract class CoroutineWorker(context: Context, parameters: WorkerParameters) {
    abstract suspend fun doWork(): Result

    /** Runs doWork() in a coroutine; the future completes with its result or its failure. */
    fun startWork(): CompletableFuture<Result> = CoroutineScope(Dispatchers.Default).future { doWork() }

    class Result : WorkerResult() {
        override fun toString() = "Success"

        companion object {
            @JvmStatic fun success() = Result()
        }
    }
}
