/*
 * Immutable holder of a single int kind, fixed at construction.
 */
package unnamed;

public final class ExecutorTask {
    public final int kind;

    public ExecutorTask(int kind) {
        this.kind = kind;
    }
}
