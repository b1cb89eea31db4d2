package unnamed;

/** Qualifier of the worker Executor binding. */
public @interface WorkerType {
}
