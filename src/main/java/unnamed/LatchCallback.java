package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Holds what a completion or permission callback works on; for TaskRunnable kind 8 that is a
 * CountDownLatch.
 */
public final class LatchCallback {
    public final Object tracker;

    public LatchCallback(Object tracker) {
        this.tracker = tracker;
    }

    public void onComplete(TaskCompletion task) {
        ((CountDownLatch) tracker).countDown();
    }
}
