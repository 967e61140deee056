/*
 * Brush resource carrying one ARGB color int, white until setColorValue is called; SolidColorBrush
 * reads it.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Color;

public class ColorRes extends BrushRes {

    int colorValue = Color.WHITE;

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

}
