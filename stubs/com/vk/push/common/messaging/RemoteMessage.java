// Stand-in for com.vk.push.common.messaging.RemoteMessage: a push message whose data lives in Bundle f.
package com.vk.push.common.messaging;

import android.os.Bundle;

public class RemoteMessage {
    public final Bundle f;

    public RemoteMessage(Bundle f) {
        this.f = f;
    }
}
