/*
 * Applies the shared title typeface, read from a static field of StickerForNew, to a text view.
 */
package org.fenlavo.newpkg.helper;

import android.widget.TextView;

import pic.blur.childcollage.activity.StickerForNew;

public class TypefaceHelper {
    public static void applyStickerTypeface(TextView view) {
        view.setTypeface(StickerForNew.titleTypeface);
    }
}
