package org.fenlavo.lib.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.palette.graphics.Palette;

/**
 * Used for generating palette and gradient for display purposes.
 */
public class PaletteUtil implements Palette.PaletteAsyncListener {
    private static PaletteUtil instance;

    private PaletteCallback callback;

    /**
     * Gets a singleton instance of {@link PaletteUtil}
     *
     * @return PaletteUtil instance
     */
    public static PaletteUtil getInstance() {
        if (instance == null) {
            instance = new PaletteUtil();
        }

        return instance;
    }

    /**
     * Generates the palette based on an image of the resources
     *
     * @param res        resources of the app
     * @param resourceId image resource id
     * @param callback   receives the generated colors
     */
    public synchronized void generate(Resources res, int resourceId, PaletteCallback callback) {
        // The bitmap is decoded on the calling thread; only the palette extraction runs
        // asynchronously and reports back through onGenerated.
        Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId);
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                synchronized (PaletteUtil.this) {
                    PaletteUtil.this.callback = callback;
                    PaletteUtil.this.onGenerated(palette);
                }
            }
        });

        // Each generation sets its own callback again right before onGenerated reads it; both
        // methods are synchronized on this shared instance.
        this.callback = callback;
    }

    /**
     * Generates colors when the palette is ready
     *
     * @param palette palette containing the color scheme
     */
    @Override
    public synchronized void onGenerated(Palette palette) {
        Palette.Swatch vibrant = palette.getVibrantSwatch();
        Palette.Swatch lighterVibrant = palette.getLightVibrantSwatch();

        // Zero doubles as "no light vibrant swatch"; createGradient then derives the second color
        // from the vibrant one.
        int lighterColor = 0;
        if (lighterVibrant != null) {
            lighterColor = lighterVibrant.getRgb();
        }

        // With no vibrant swatch the callback is never invoked, so callers get no colors at all.
        if (vibrant != null) {
            callback.onColorsReady(createGradient(vibrant.getRgb(), lighterColor), vibrant.getRgb());
        }
    }

    /**
     * Creates a gradient drawable based off the specified colors
     *
     * @param color1 color 1
     * @param color2 color 2 (can be 0)
     * @return drawable containing the gradient
     */
    private Drawable createGradient(int color1, int color2) {
        int secondColor = 0;

        // Opaque black is not 0, so only an absent swatch takes this branch; a fully transparent
        // color would too.
        if (color2 == 0) {
            secondColor = lighten(color1);
        } else {
            secondColor = darken(color2);
        }

        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{color1, secondColor});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(8);

        return drawable;
    }

    private int lighten(int color) {
        // Alpha is dropped; Color.rgb returns an opaque color.
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;

        // zero channels get a small minimum so that scaling can lighten them
        if (green == 0) {
            // Without a floor, 0 * 1.1 stays 0. Example: 0 becomes 10, then 11.
            green = 10;
        }

        if (blue == 0) {
            blue = 10;
        }

        if (red == 0) {
            red = 10;
        }

        final double LIGHTEN_RATE = 1.1;

        // Channels above 231 scale past 255 (e.g. 240 gives 264), and Color.rgb does not clamp
        // them, so they are capped at 255 here.
        red = Math.min(255, (int) Math.floor(red * LIGHTEN_RATE));
        green = Math.min(255, (int) Math.floor(green * LIGHTEN_RATE));
        blue = Math.min(255, (int) Math.floor(blue * LIGHTEN_RATE));

        return Color.rgb(red, green, blue);
    }

    private int darken(int color) {
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;

        final double DARKEN_RATE = 0.9;

        // Example: 200 becomes 180; 1 becomes 0, so dark channels collapse to 0.
        red = (int) Math.floor(red * DARKEN_RATE);
        green = (int) Math.floor(green * DARKEN_RATE);
        blue = (int) Math.floor(blue * DARKEN_RATE);

        return Color.rgb(red, green, blue);
    }

    /**
     * Callback for display elements
     */
    public interface PaletteCallback {
        void onColorsReady(Drawable drawable, int secondaryColor);
    }
}
