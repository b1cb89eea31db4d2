package unnamed;

import android.os.Bundle;

/**
 * A request to the push host. Kind 0 is one-way (no reply), the only kind used.
 */
public final class SendRequest {
    public final int requestId;
    public final int what;
    public final Bundle data;

    public SendRequest(int requestId, int what, Bundle data, int kind) {
        this.requestId = requestId;
        this.what = what;
        this.data = data;
    }
}
