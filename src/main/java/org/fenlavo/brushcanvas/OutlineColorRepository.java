/*
 * Lazily created singleton of 26 OutlineColorRes items named O_1 to O_26, the type BlurBrush casts
 * its brush to. The private constructor fills the list once, marking each item's icon location as
 * ASSERT, and the ResourceProvider methods read it by index.
 */
package org.fenlavo.brushcanvas;

import android.content.Context;
import android.graphics.Color;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceItem.LocationType;
import org.fenlavo.lib.resource.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class OutlineColorRepository implements ResourceProvider {

    /**
     * Index order follows the names: O_1 at 0 through O_24 at 23, then white (O_25) at 24 and
     * black (O_26) at 25, whereas both brush palettes put white and black first.
     */
    List<OutlineColorRes> colors = new ArrayList<OutlineColorRes>();
    private Context context;

    /** Resource Cache */
    private static OutlineColorRepository instance;

    /**
     * Returns the same object as getColor.
     */
    @Override
    public ResourceItem getItem(int n) {
        return getColor(n);
    }

    private OutlineColorRepository(Context context) {
        this.context = context;

        // parseColor treats these six-digit strings as opaque; a malformed one would throw
        // IllegalArgumentException from the constructor.
        colors.add(createColor("O_1", Color.parseColor("#ff3e81")));
        colors.add(createColor("O_2", Color.parseColor("#ff0033")));
        colors.add(createColor("O_3", Color.parseColor("#ff768c")));
        colors.add(createColor("O_4", Color.parseColor("#ffa640")));
        colors.add(createColor("O_5", Color.parseColor("#ff5423")));
        colors.add(createColor("O_6", Color.parseColor("#ff7830")));

        colors.add(createColor("O_7", Color.parseColor("#fff391")));
        colors.add(createColor("O_8", Color.parseColor("#fffd42")));
        colors.add(createColor("O_9", Color.parseColor("#e4fe40")));
        colors.add(createColor("O_10", Color.parseColor("#efec20")));

        colors.add(createColor("O_11", Color.parseColor("#4eff84")));
        colors.add(createColor("O_12", Color.parseColor("#4eb90e")));
        colors.add(createColor("O_13", Color.parseColor("#8feb57")));

        colors.add(createColor("O_14", Color.parseColor("#b8fbff")));
        colors.add(createColor("O_15", Color.parseColor("#00fef8")));
        colors.add(createColor("O_16", Color.parseColor("#00b6c0")));

        colors.add(createColor("O_17", Color.parseColor("#76b4fb")));
        colors.add(createColor("O_18", Color.parseColor("#0067f9")));
        colors.add(createColor("O_19", Color.parseColor("#4967b2")));
        colors.add(createColor("O_20", Color.parseColor("#4285f4")));

        colors.add(createColor("O_21", Color.parseColor("#ff92d5")));
        colors.add(createColor("O_22", Color.parseColor("#ce00f6")));
        colors.add(createColor("O_23", Color.parseColor("#ff10af")));
        colors.add(createColor("O_24", Color.parseColor("#d0d0d0")));

        colors.add(createColor("O_25", Color.WHITE));
        colors.add(createColor("O_26", Color.BLACK));
    }

    /**
     * Only the Context from the call that creates the instance is kept; later Context arguments
     * are ignored.
     */
    public static OutlineColorRepository getInstance(Context context) {
        if (instance == null) {
            instance = new OutlineColorRepository(context);
        }
        return instance;
    }

    protected OutlineColorRes createColor(String colorName, int color) {
        OutlineColorRes colorRes = new OutlineColorRes();
        colorRes.setContext(context);
        colorRes.setName(colorName);
        // The same location constant BrushAssetRepository sets for its asset icons.
        colorRes.setIconType(LocationType.ASSERT);
        colorRes.setColorValue(color);
        return colorRes;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    /**
     * The declared return type is BrushRes, so reading the color needs a cast to OutlineColorRes;
     * an index outside 0 to 25 throws IndexOutOfBoundsException.
     */
    public BrushRes getColor(int index) {
        return colors.get(index);
    }

}
