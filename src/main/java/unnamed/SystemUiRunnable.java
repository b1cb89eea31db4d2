package unnamed;

import android.view.View;

import java.util.Arrays;

public final class SystemUiRunnable implements Runnable {
    public final SystemUiHolder owner;
    public final int flags;

    public SystemUiRunnable(SystemUiHolder owner, int flags) {
        this.owner = owner;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // Sends TRUE when the fullscreen flag is clear and FALSE when it is set; no other flag is
        // consulted.
        if ((this.flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            this.owner.plugin.systemChannel.channel.invokeMethod("SystemChrome.systemUIChange", Arrays.asList(Boolean.TRUE), null);
        } else {
            this.owner.plugin.systemChannel.channel.invokeMethod("SystemChrome.systemUIChange", Arrays.asList(Boolean.FALSE), null);
        }
    }
}
