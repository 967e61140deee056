/*
 * Reports whether an app package is installed by asking PackageManager for its info and treating a
 * failed lookup as not installed.
 */
package org.fenlavo.lib.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class InstallChecker {
	static String cachedName = "";
	
	public static boolean isPackageInstalled(Context context, String packageName) {
		// A null name returns false before the context is used.
		if (packageName == null) {
			return false;
		}
		
		PackageInfo packageInfo = null;
		
		try {
			// Flag 0 asks only for basic info; NameNotFoundException leaves packageInfo null,
			// which gives false.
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
	
	public static boolean isInstagramInstalled(Context context) {
		return isPackageInstalled(context, "com.instagram.android");
	}
		


}
