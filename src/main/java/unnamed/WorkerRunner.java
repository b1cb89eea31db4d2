package unnamed;

import androidx.work.CoroutineWorker;

import java.util.concurrent.CompletableFuture;

/** One run of a worker: TaskRunnable kind 6 starts it, kind 7 stores its result and finishes. */
public final class WorkerRunner {
    public static final String TAG = "WM-WorkerWrapper";
    public final WorkSpecRecord workSpec;
    public final CoroutineWorker worker;
    public CompletableFuture<?> innerFuture;
    public WorkerResult result;
    public final FutureResult done = new FutureResult();

    public WorkerRunner(WorkSpecRecord workSpec, CoroutineWorker worker) {
        this.workSpec = workSpec;
        this.worker = worker;
    }

    public void onWorkFinished() {
        done.complete(result);
    }
}
