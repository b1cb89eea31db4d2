/*
 * Reads the running app's own package info through the package manager and returns its version
 * name and code in a map keyed "versionName" and "versionCode".
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public final class ObjectsUtil {
    /**
     * The installed app's version name and code, read from the package manager.
     */
    public static Object upgradeStatus(Context context, OptionsMap options) throws PackageManager.NameNotFoundException {
        // Flag 0 asks for no extra details; a missing package throws NameNotFoundException to the
        // caller.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        Map<String, Object> status = new HashMap<>();
        status.put("versionName", info.versionName);
        status.put("versionCode", info.versionCode);
        return status;
    }
}
