package unnamed;

import android.app.Notification;

/**
 * A big-text style, applied to the platform builder before the build.
 */
public class NotificationStyle {
    public Object builder;
    public CharSequence bigText;

    public void apply(PlatformNotificationBuilder p) {
        new Notification.BigTextStyle((Notification.Builder) p.platformBuilder).bigText(bigText);
    }

    public String getClassName() {
        return "androidx.core.app.NotificationCompat$BigTextStyle";
    }
}
