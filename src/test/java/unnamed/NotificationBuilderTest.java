/*
 * Checks that NotificationBuilder's fields reach the built Notification, and that auto-cancel, the
 * large icon and the style each change the builder as expected. setAutoCancel toggles only bit 16
 * of the flags, leaving the other bits alone, as the before-and-after values 2, 18 and 2 show. The
 * text limit is checked on the static helper rather than on the built notification.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void buildCarriesTheFieldsAndAppliesTheStyle() {
        NotificationBuilder b = new NotificationBuilder(ctx, "ch");
        PendingIntent pi = PendingIntent.getActivity(ctx, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        NotificationStyle s = new NotificationStyle();
        s.bigText = "big";
        b.title = "title";
        b.contentIntent = pi;
        // Presets bit 2 so the test can see that auto-cancel only adds and removes bit 16: 2 | 16
        // = 18.
        b.notification.flags = 2;
        b.setAutoCancel(true);
        assertEquals(18, b.notification.flags);
        b.setLargeIcon(bmp);
        // The bitmap is wrapped in an icon object that keeps the same instance in mObj1.
        assertSame(bmp, b.largeIcon.mObj1);
        b.setStyle(s);
        // Attaching the style links it back to this builder.
        assertSame(b, s.builder);
        Notification n = b.build();
        assertEquals("ch", n.getChannelId());
        assertEquals(b.notification.when, n.when);
        assertEquals("title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The platform itself caps at 1024 on SDK 35, so the 5120 cap shows only here.
        assertEquals(5120, NotificationBuilder.limitText("t".repeat(6000)).length());
        assertSame(pi, n.contentIntent);
        // The auto-cancel bit survives into the built notification's flags.
        assertEquals(16, n.flags & 16);
        assertNotNull(n.getLargeIcon());
        assertEquals("big", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The style also records its compat template class name in the extras.
        assertEquals("androidx.core.app.NotificationCompat$BigTextStyle", n.extras.getString("androidx.core.app.extra.COMPAT_TEMPLATE"));
        b.setAutoCancel(false);
        assertEquals(2, b.notification.flags);
        // Passing null clears the icon instead of wrapping null.
        b.setLargeIcon(null);
        assertNull(b.largeIcon);
    }
}
