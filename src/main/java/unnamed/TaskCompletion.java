package unnamed;

import java.util.concurrent.Executor;

/**
 * A finished task: a result, or the exception it failed with.
 */
public final class TaskCompletion implements TaskResult {
    public final Object result;
    public final Exception exception;

    public TaskCompletion(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    /**
     * The task is already finished, so the listener is handed to the executor at once.
     */
    public TaskCompletion addOnCompleteListener(Executor executor, LatchCallback listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }
}
