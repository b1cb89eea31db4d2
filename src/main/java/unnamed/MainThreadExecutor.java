/*
 * An Executor that posts each task to the main looper, building a new Handler for every call.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor {
    public static final Executor EXECUTOR = r -> new Handler(Looper.getMainLooper()).post(r);
}
