/*
 * Returns one fixed app name for every call and ignores the package name argument.
 */
package org.fenlavo.lib.instatextview.textview;

public class AppNameProvider {

    private static final String DEFAULT_PIC_COLLAGE_MAKER = "Pic Collage Maker";

    public static String getAppName(String packageName) {
        return DEFAULT_PIC_COLLAGE_MAKER;
    }
}
