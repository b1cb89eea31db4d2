/*
 * Collects notification settings in mutable fields and a backing Notification. build hands the
 * builder to a PlatformNotificationBuilder, lets any attached style apply to it, builds the
 * platform notification, and tags its extras with the style's class name. setStyle links a style
 * and this builder to each other. setLargeIcon shrinks oversized bitmaps on older releases before
 * wrapping them as an icon.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import ru.rustore.sdk.pushclient.R;

import java.util.ArrayList;

public final class NotificationBuilder {
    public final ArrayList actions;
    public final ArrayList extraActions;
    public int color;
    public final Context context;
    public PendingIntent contentIntent;
    public Bundle extras;
    public final ArrayList invisibleActions;
    public IconCompat largeIcon;
    public boolean localOnly;
    public NotificationStyle style;
    public CharSequence text;
    public CharSequence title;
    public final Notification notification;
    public int number;
    public String channelId;
    public int priority;
    public final ArrayList people;
    public boolean showWhen;
    public int visibility;
    public final boolean groupSummary;

    public NotificationBuilder(Context context, String channelId) {
        this.actions = new ArrayList();
        this.people = new ArrayList();
        this.invisibleActions = new ArrayList();
        this.showWhen = true;
        this.localOnly = false;
        this.color = 0;
        this.visibility = 0;
        Notification notification = new Notification();
        this.notification = notification;
        this.context = context;
        this.channelId = channelId;
        // The notification's timestamp defaults to construction time, and sound uses the default
        // stream.
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        this.priority = 0;
        this.extraActions = new ArrayList();
        this.groupSummary = true;
    }

    /**
     * Caps text at 5120 characters and passes null through. A 6000-character title becomes its
     * first 5120 characters, while shorter text is returned as the same object.
     */
    public static CharSequence limitText(CharSequence text) {
        return text == null ? text : text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public final Notification build() {
        PlatformNotificationBuilder platformNotificationBuilder = new PlatformNotificationBuilder(this);
        NotificationBuilder notificationBuilder = (NotificationBuilder) platformNotificationBuilder.owner;
        NotificationStyle notificationStyle = notificationBuilder.style;
        if (notificationStyle != null) {
            // The style is applied before builder.build() is called, while the platform builder
            // can still take changes.
            notificationStyle.apply(platformNotificationBuilder);
        }
        Notification.Builder builder = (Notification.Builder) platformNotificationBuilder.platformBuilder;
        Notification built = builder.build();
        if (notificationStyle != null) {
            notificationBuilder.style.getClass();
        }

        if (notificationStyle != null) {
            BaseBundle extras = built.extras;
            if (extras != null) {
                // Records which style class was used under a fixed extras key; this is skipped
                // when the built notification has no extras.
                extras.putString("androidx.core.app.extra.COMPAT_TEMPLATE", notificationStyle.getClassName());
            }
        }
        return built;
    }

    public final void setAutoCancel(boolean autoCancel) {
        Notification notification = this.notification;
        // Clearing leaves every other flag untouched.
        if (autoCancel) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
        }
    }

    public final void setLargeIcon(Bitmap largeIcon) {
        // Scaling happens only below API 27 (O_MR1); newer releases keep the bitmap as given.
        if (largeIcon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            Resources resources = this.context.getResources();
            int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
            if (largeIcon.getWidth() > maxWidth || largeIcon.getHeight() > maxHeight) {
                // Takes the smaller of the two ratios so both sides fit and the aspect ratio is
                // kept; Math.max(1, ...) prevents division by zero. A 200x50 bitmap with limits of
                // 100x100 gives a scale of 0.5 and becomes 100x25.
                double scale = Math.min((double) maxWidth / Math.max(1, largeIcon.getWidth()), (double) maxHeight / Math.max(1, largeIcon.getHeight()));
                largeIcon = Bitmap.createScaledBitmap(largeIcon, (int) Math.ceil(largeIcon.getWidth() * scale), (int) Math.ceil(largeIcon.getHeight() * scale), true);
            }
        }
        IconCompat iconCompat;
        // A null bitmap clears the large icon.
        if (largeIcon == null) {
            iconCompat = null;
        } else {
            // icon type 1 holds a bitmap
            iconCompat = new IconCompat(1);
            iconCompat.mObj1 = largeIcon;
        }
        this.largeIcon = iconCompat;
    }

    /**
     * Points this builder and the style at each other. When the style is already attached nothing
     * changes, so the nested call returns at once.
     */
    public final void setStyle(NotificationStyle style) {
        if (this.style != style) {
            this.style = style;
            if (style.builder != this) {
                style.builder = this;
                setStyle(style);
            }
        }
    }
}
