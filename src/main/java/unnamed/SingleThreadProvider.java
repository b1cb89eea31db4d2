/*
 * Pairs an integer kind with an Executor; both are fixed at construction.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SingleThreadProvider {
    public final int kind;
    public final Executor executor;

    public SingleThreadProvider(int kind, Executor executor) {
        this.kind = kind;
        this.executor = executor;
    }
}
