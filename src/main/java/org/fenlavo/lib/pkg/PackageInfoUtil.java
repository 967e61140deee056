/*
 * Checks whether a package is installed by looking up its PackageManager info; a null name or a
 * failed lookup gives false.
 */
package org.fenlavo.lib.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtil {
    /**
     * The result is a boxed Boolean built from a true or false literal, so it is never null and
     * unboxes without error.
     */
    public static Boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }

        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // no package installed
        }

        if (packageInfo != null) {
            // package found
            return true;
        } else {
            // package not found
            return false;
        }
    }
}
