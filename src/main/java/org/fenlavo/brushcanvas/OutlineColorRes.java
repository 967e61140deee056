/*
 * Brush resource carrying one ARGB color int, white by default, which BlurBrush reads for its glow
 * fill.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Color;

public class OutlineColorRes extends BrushRes {

    int colorValue = Color.WHITE;

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

}
