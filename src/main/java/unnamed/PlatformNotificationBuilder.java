/*
 * Copies a NotificationBuilder's fields onto a new Notification.Builder in one chained call, then
 * keeps that builder together with its source. On API 26 and up the builder is bound to the
 * source's channel id; below that no channel is passed.
 */
package unnamed;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Copies a NotificationBuilder's fields onto a platform Notification.Builder.
 */
public final class PlatformNotificationBuilder {
    public final Object owner;
    public final Object platformBuilder;

    public PlatformNotificationBuilder(NotificationBuilder b) {
        this.owner = b;
        Notification n = b.notification;
        Notification.Builder p = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(b.context, b.channelId) : new Notification.Builder(b.context);
        // Bit 16 is Notification.FLAG_AUTO_CANCEL; title and text pass through limitText first.
        p.setWhen(n.when).setSmallIcon(n.icon).setAutoCancel((n.flags & 16) != 0).setShowWhen(b.showWhen)
                .setContentTitle(NotificationBuilder.limitText(b.title)).setContentText(NotificationBuilder.limitText(b.text))
                .setContentIntent(b.contentIntent).setNumber(b.number).setPriority(b.priority).setColor(b.color)
                .setVisibility(b.visibility).setLocalOnly(b.localOnly)
                .setLargeIcon(b.largeIcon == null ? null : (Bitmap) b.largeIcon.mObj1);
        if (b.extras != null) {
            p.addExtras(b.extras);
        }
        this.platformBuilder = p;
    }
}
