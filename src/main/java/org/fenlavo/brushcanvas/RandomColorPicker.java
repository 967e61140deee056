/*
 * Returns one of four fixed colors chosen uniformly at random, using a fresh Random and parsing
 * the hex string on each call.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Color;

import java.util.Random;

public class RandomColorPicker {

    private static String[] palette = {
            "#FF2727",
            "#FF4081",
            "#FF50CD",
            "#B950FF"
    };

    public static int randomColor() {
        Random r = new Random();
        int index = r.nextInt(palette.length);
        return Color.parseColor(palette[index]);
    }

}
