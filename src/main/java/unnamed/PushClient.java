/*
 * A process-wide singleton that owns one PushStore. getInstance creates it lazily with
 * double-checked locking on the class. The volatile field lets the unlocked first read see a fully
 * built instance.
 */
package unnamed;

public final class PushClient extends ParcelWriter {
    public static volatile PushClient instance;
    public static final ExecutorTask EXECUTOR_TASK = new ExecutorTask(0);
    public final PushStore store = new PushStore();

    public static PushClient getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PushClient.class) {
            if (instance == null) {
                instance = new PushClient();
            }
        }
        return instance;
    }
}
