/*
 * The constructor builds the whole Plugin and SystemChannel chain around the given channel in one
 * step; all three references are final, so a holder always reaches the channel it was created
 * with.
 */
package unnamed;

/**
 * Engine side that SystemUiRunnable reads: plugin.systemChannel.channel is the system channel.
 */
public final class SystemUiHolder {
    public final Plugin plugin;

    public SystemUiHolder(MethodChannelWrapper channel) {
        this.plugin = new Plugin(new SystemChannel(channel));
    }

    public static final class Plugin {
        public final SystemChannel systemChannel;

        public Plugin(SystemChannel systemChannel) {
            this.systemChannel = systemChannel;
        }
    }

    public static final class SystemChannel {
        public final MethodChannelWrapper channel;

        public SystemChannel(MethodChannelWrapper channel) {
            this.channel = channel;
        }
    }
}
