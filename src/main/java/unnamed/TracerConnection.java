package unnamed;

import android.content.Context;

/** The crash-report upload connection: a context and its user agent. */
public final class TracerConnection {
    public final Context context;
    public final String userAgent;

    public TracerConnection(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }
}
