package unnamed;

import android.content.pm.PackageManager;

/** Calls that exist from API 33 only. */
public final class ApiLevel33Helper {
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0);
    }
}
