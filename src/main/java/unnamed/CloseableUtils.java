package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class CloseableUtils {
    /** Closes c after a failure t, adding a close failure to t as suppressed. */
    public static void closeFinally(Closeable c, Throwable t) {
        CloseableKt.closeFinally(c, t);
    }
}
