package unnamed;

/** What a worker returns; CoroutineWorker.Result extends it. */
public class WorkerResult {
}
