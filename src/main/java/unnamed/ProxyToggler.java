package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ProxyToggler {
    /** Enables or disables the component cls of this app, without killing the app. */
    public static void setComponentEnabled(Context context, Class<?> cls, boolean on) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls),
                on ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
