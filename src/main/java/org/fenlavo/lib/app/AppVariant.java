/*
 * Decides whether the running app's package is one of a fixed set of collage-maker package names,
 * and supplies a display name for the app.
 */
package org.fenlavo.lib.app;

import android.content.Context;

public class AppVariant {

    public static boolean isCollageMakerPackage(Context context) {
        String packageName = null;
        if (context != null) {
            packageName = context.getPackageName();
        }

        boolean result = false;
        // A null context or an empty package name counts as a match, so the check returns true
        // whenever the package cannot be read.
        if(packageName == null || packageName.length() < 1) {
            result = true;
        } else {
            if (packageName.equals("photo.editor.pic.collagemaker") ||
                    packageName.equals("photo.editor.grid.collage.maker") ||
                    packageName.equals("photo.editor.blur.collage.maker") ||
                    packageName.equals("pic.editor.blur.photo") ||
                    packageName.equals("com.photoeditor.collagemaker.blur"))  {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * The argument is ignored, so every call returns the same constant name.
     */
    public static String getAppName(String packageName){
        String appName = "CollageMaker";
        return appName;
    }

}
