/*
 * Reads this app's own version code and version name from the package manager, looking the package
 * up again on every call.
 */
package cn.brivara.global.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtils {

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the running app's own package is not expected to fail, so the checked
            // exception is rethrown unchecked and callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static int getPackageVersionCode(Context context) {
        return info(context).versionCode;
    }

    public static String getPackageVersionName(Context context) {
        return info(context).versionName;
    }
}
