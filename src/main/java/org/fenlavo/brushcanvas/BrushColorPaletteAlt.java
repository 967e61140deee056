/*
 * Lazily created singleton holding the same 26 named colors in the same order as
 * BrushColorPalette, but each wrapped in a PaletteColorRes, the type DashedBrush casts its brush
 * to. The private constructor builds the list once; getItem, getColor and getCount read it by
 * index.
 */
package org.fenlavo.brushcanvas;

import android.content.Context;
import android.graphics.Color;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class BrushColorPaletteAlt implements ResourceProvider {

    /**
     * Index 0 is white (B_25), 1 is black (B_26), and indexes 2 to 25 hold B_1 through B_24.
     */
    List<PaletteColorRes> colors = new ArrayList<PaletteColorRes>();
    private Context context;

    /** Resource Cache */
    private static BrushColorPaletteAlt instance;

    /**
     * Gives the same object as getColor, typed as ResourceItem.
     */
    @Override
    public ResourceItem getItem(int n) {
        return getColor(n);
    }

    private BrushColorPaletteAlt(Context context) {
        this.context = context;

        // These objects are distinct from BrushColorPalette's even where name and color match,
        // because each singleton creates its own items.
        colors.add(createColor("B_25", Color.WHITE));
        colors.add(createColor("B_26", Color.BLACK));
        colors.add(createColor("B_1", Color.parseColor("#ff3e81")));
        colors.add(createColor("B_2", Color.parseColor("#ff0033")));
        colors.add(createColor("B_3", Color.parseColor("#ff768c")));
        colors.add(createColor("B_4", Color.parseColor("#ffa640")));
        colors.add(createColor("B_5", Color.parseColor("#ff5423")));
        colors.add(createColor("B_6", Color.parseColor("#ff7830")));

        colors.add(createColor("B_7", Color.parseColor("#fff391")));
        colors.add(createColor("B_8", Color.parseColor("#fffd42")));
        colors.add(createColor("B_9", Color.parseColor("#e4fe40")));
        colors.add(createColor("B_10", Color.parseColor("#efec20")));

        colors.add(createColor("B_11", Color.parseColor("#4eff84")));
        colors.add(createColor("B_12", Color.parseColor("#4eb90e")));
        colors.add(createColor("B_13", Color.parseColor("#8feb57")));

        colors.add(createColor("B_14", Color.parseColor("#b8fbff")));
        colors.add(createColor("B_15", Color.parseColor("#00fef8")));
        colors.add(createColor("B_16", Color.parseColor("#00b6c0")));

        colors.add(createColor("B_17", Color.parseColor("#76b4fb")));
        colors.add(createColor("B_18", Color.parseColor("#0067f9")));
        colors.add(createColor("B_19", Color.parseColor("#4967b2")));
        colors.add(createColor("B_20", Color.parseColor("#4285f4")));

        colors.add(createColor("B_21", Color.parseColor("#ff92d5")));
        colors.add(createColor("B_22", Color.parseColor("#ce00f6")));
        colors.add(createColor("B_23", Color.parseColor("#ff10af")));
        colors.add(createColor("B_24", Color.parseColor("#d0d0d0")));
    }

    /**
     * The instance keeps the Context of the first call; Context arguments on later calls are
     * ignored.
     */
    public static BrushColorPaletteAlt getInstance(Context context) {
        if (instance == null) {
            instance = new BrushColorPaletteAlt(context);
        }
        return instance;
    }

    /**
     * Each item gets the stored Context, its name and its color; no icon location is set, unlike
     * OutlineColorRepository.
     */
    protected PaletteColorRes createColor(String colorName, int color) {
        PaletteColorRes colorRes = new PaletteColorRes();
        colorRes.setContext(context);
        colorRes.setName(colorName);
        colorRes.setColorValue(color);
        return colorRes;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    /**
     * Indexes outside 0 to 25 throw IndexOutOfBoundsException from ArrayList.get.
     */
    public PaletteColorRes getColor(int index) {
        return colors.get(index);
    }

}
