/*
 * Immutable wrapper holding one java.util.concurrent Executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorWrapper {
    public final Executor executor;

    public ExecutorWrapper(Executor executor) {
        this.executor = executor;
    }
}
