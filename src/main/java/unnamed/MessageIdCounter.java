package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Sends requests to the push host; nextRequestId numbers them (callers increment it under this
 * object's lock).
 */
public final class MessageIdCounter {
    static MessageIdCounter instance;
    public final Context context;
    public int nextRequestId;

    private MessageIdCounter(Context context) {
        this.context = context;
    }

    public static synchronized MessageIdCounter getInstance(Context context) {
        if (instance == null) {
            instance = new MessageIdCounter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The host service is not part of this library: the request goes out as an explicit broadcast
     * to the host package. It is one-way, so the task is complete at once with null.
     */
    public TaskCompletion send(SendRequest request) {
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms")
                .putExtras(request.data).putExtra("what", request.what).putExtra("rid", request.requestId));
        return TaskUtils.forResult(null);
    }
}
