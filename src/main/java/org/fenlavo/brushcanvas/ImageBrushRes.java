/*
 * Settings holder for image brushes, filled through its setters by BrushAssetRepository; of these
 * values only iconSize can be read back, and ShaderBrush scales the icon to it.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ImageBrushRes extends BrushRes {

    /**
     * Icon edge length in pixels; it stays 0 until setIconSize, and ShaderBrush's scaling needs it
     * above 0.
     */
    private int iconSize;
    private int brushSize = 120;
    private float hardness = 0.15f;
    private boolean mirrored = false;
    private int spacing = 1;
    private int color = Color.WHITE;
    private int count = 1;
    /**
     * Paths are kept in the order added; duplicates are not filtered.
     */
    private List<String> extraIcons = new ArrayList<String>();

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void addExtraIcon(String extraFileName) {
        extraIcons.add(extraFileName);
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

}
