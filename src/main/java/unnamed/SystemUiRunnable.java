package unnamed;

import java.util.Arrays;

public final class SystemUiRunnable implements Runnable {
    public final SystemUiHolder owner;
    public final int flags;

    public SystemUiRunnable(SystemUiHolder systemUiHolder, int i) {
        this.owner = systemUiHolder;
        this.flags = i;
    }

    @Override
    public final void run() {
        // Sends TRUE when bit 4 of flags is clear and FALSE when it is set; no other bit is
        // consulted.
        if ((this.flags & 4) == 0) {
            ((MethodChannelWrapper) this.owner.plugin.systemChannel.channel).invokeMethod("SystemChrome.systemUIChange", Arrays.asList(Boolean.TRUE), null);
        } else {
            ((MethodChannelWrapper) this.owner.plugin.systemChannel.channel).invokeMethod("SystemChrome.systemUIChange", Arrays.asList(Boolean.FALSE), null);
        }
    }
}
