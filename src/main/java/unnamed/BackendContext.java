/*
 * Immutable bundle that a transport backend is built with: an Android context, a wall clock, a
 * monotonic clock and a name.
 */
package unnamed;

import android.content.Context;

public final class BackendContext {
    public final Context context;
    public final ConfigValue wallClock;
    public final ConfigValue monotonicClock;
    public final String name;

    public BackendContext(Context context, ConfigValue wallClock, ConfigValue monotonicClock, String name) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.name = name;
    }
}
