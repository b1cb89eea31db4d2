package unnamed;

/**
 * Delivers a value to a ResultHolder on the thread that runs it (TaskRunnable kind 3 posts it to a
 * Handler).
 */
public final class HandlerMessage implements Runnable {
    public final ResultHolder holder;
    public final Object value;

    public HandlerMessage(int kind, ResultHolder holder, Object value) {
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void run() {
        holder.accept(value);
    }
}
