package unnamed;

import android.content.Context;

/**
 * The plugin's method-call handler: its context answers "checkUpgradeStatus", and the host
 * supplies the RequestHandler for every other method.
 */
public final class CallHandler {
    public final Context context;
    public final RequestHandler handler;

    public CallHandler(Context context, RequestHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static RequestHandler createHandler(CallHandler callHandler, OptionsMap options) {
        return callHandler.handler;
    }
}
