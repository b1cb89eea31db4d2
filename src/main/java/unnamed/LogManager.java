/*
 * A single eagerly created instance, reached through get, maps debug, info and error onto Log.d,
 * Log.i and Log.e under the caller's tag.
 */
package unnamed;

import android.util.Log;

/** The work code's logger, forwarding to android.util.Log. */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager get() {
        return INSTANCE;
    }

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The only info overload takes a throwable; Log.i accepts null there.
     */
    public void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
