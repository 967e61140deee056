package com.example.adjustmodle;

import android.graphics.Typeface;

public class AdjustFont{
    /**
     * Shared by every label in this module; null means the platform default typeface.
     */
    public static Typeface font = null;

    // Does not store the given typeface.
    public static void setFont(Typeface tf) {
    }
}
