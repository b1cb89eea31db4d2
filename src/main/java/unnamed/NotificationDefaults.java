package unnamed;

/** Default push-notification icon, colour and channel from the app's meta-data; null when absent. */
public final class NotificationDefaults {
    public final Integer icon;
    public final Integer color;
    public final String channelId;

    public NotificationDefaults(Integer icon, Integer color, String channelId) {
        this.icon = icon;
        this.color = color;
        this.channelId = channelId;
    }
}
