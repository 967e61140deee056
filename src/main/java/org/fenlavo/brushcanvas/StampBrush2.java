/*
 * Draws image stamps for a brush: it decodes frame bitmaps into tiles and renders one tile per
 * stamp through a reusable scratch bitmap that is scaled, optionally rotated and centred on the
 * point. load must run before drawStamp. release frees the bitmaps and clears the loaded flag, so
 * the next load decodes again. Paths under brush/newpick are separate frames, one tile each; any
 * other first path is a sheet split into rows by columns tiles. gold is set when the first path
 * contains "gold", and BrushStroke2 reads it for tighter spacing.
 */
package org.fenlavo.brushcanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class StampBrush2 extends BrushRes {
    private int alpha = 120, maxW;
    private float scale = 0.15f;
    private boolean rotate = false, loaded;
    private int columns = 1, selectedIndex = -1;
    private float scaledSize, bufferHeight, bufferWidth;
    private Bitmap[] tiles;
    private List<String> iconPaths = new ArrayList<>();
    private Bitmap buffer;
    private Paint paint;
    public boolean gold = false;
    private int rows = 1;

    /**
     * Does nothing once loaded; otherwise it first frees any earlier bitmaps. iconPaths must not
     * be empty, because the first path is read unconditionally.
     */
    public void load(Context context) {
        if (!loaded) {
            release();
            paint = new Paint();
            if (iconPaths.get(0).equals("brush/img_01.png") || iconPaths.get(0).equals("brush/img_02.png") ||
                    iconPaths.get(0).equals("brush/img_03.png") || iconPaths.get(0).equals("brush/img_04.png")) {
                paint.setAlpha(120);
            }
            // In frame mode every path fills one slot, so the path count must equal rows times
            // columns: more paths overflow the array, and fewer leave the last slot null, which is
            // what the scratch bitmap is sized from.
            tiles = new Bitmap[rows * columns];
            if (iconPaths.get(0).startsWith("brush/newpick")) {
                for (int i = 0; i < iconPaths.size(); i++) {
                    tiles[i] = ImageUtils.decodeAsset(context.getResources(), iconPaths.get(i));
                }
                buffer = Bitmap.createBitmap(tiles[tiles.length - 1].getWidth(), tiles[tiles.length - 1].getHeight(), Bitmap.Config.ARGB_8888);
                maxW = DensityUtil.getScreenWidth(context);
                // Stamp base size in screen pixels, for example 1080 × 0.12 = 129.6.
                scaledSize = maxW * scale;
                bufferHeight = buffer.getHeight();
                bufferWidth = buffer.getWidth();
            } else {
                Bitmap res = ImageUtils.decodeAsset(context.getResources(), iconPaths.get(0));
                // If decoding fails, buffer stays null and drawStamp returns early, yet loaded
                // still becomes true, so nothing is retried until release.
                if (res != null && !res.isRecycled()) {
                    // split the sheet into rows x columns tiles
                    int w = res.getWidth() / columns;
                    int h = res.getHeight() / rows;
                    buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    int k = 0;
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < columns; j++) {
                            tiles[k] = Bitmap.createBitmap(res, j * w, i * h, w, h);
                            k++;
                        }
                    }
                    maxW = DensityUtil.getScreenWidth(context);
                    scaledSize = maxW * scale;
                    int tw = w;
                    int th = h;
                    bufferHeight = th * tw / scaledSize;
                    // drawStamp divides by this tile width to reach the target stamp size.
                    bufferWidth = tw;
                }
            }
            if (iconPaths.get(0).contains("gold")) {
                gold = true;
            }
            loaded = true;
        }

    }

    public float getSize() {
        return scaledSize;
    }

    /**
     * offset picks the tile, and an out-of-range or recycled tile draws nothing. The scale is
     * relative to the canvas: with a canvas 540 wide, screen width 1080, scaledSize 129.6,
     * actualSize 2 and a tile width of 100, the scale is 0.5 × 129.6 × 2 / 100 = 1.296, so the
     * stamp is about 130 px wide. The translation subtracts half the scaled buffer size so the
     * stamp centres on (x, y).
     */
    public void drawStamp(Canvas canvas, float x, float y, int color, int offset, int angle, int brightness, float actualSize) {
        if (buffer == null || buffer.isRecycled()) {
            return;
        }
        Canvas c = new Canvas(buffer);
        // Clears the scratch bitmap so the previous tile does not show through the transparent
        // parts of this one.
        c.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        if (tiles == null || tiles.length <= offset || tiles[offset] == null || tiles[offset].isRecycled()) {
            return;
        }
        c.drawBitmap(tiles[offset], 0, 0, null);
        if (iconPaths.get(0).equals("brush/img_01.png") || iconPaths.get(0).equals("brush/img_02.png") ||
                iconPaths.get(0).equals("brush/img_03.png") || iconPaths.get(0).equals("brush/img_04.png")) {
            // Only the four listed sheets are tinted, by multiplying their pixels with the
            // particle colour.
            c.drawColor(color, PorterDuff.Mode.MULTIPLY);
        }
        Matrix mtx = new Matrix();
        if (rotate) {
            mtx.postRotate(angle);
        }
        float scale = (canvas.getWidth() / (float) maxW) * scaledSize * actualSize / bufferWidth;
        mtx.postScale(scale, scale);
        mtx.postTranslate(x - buffer.getWidth() * scale / 2, y - buffer.getHeight() * scale / 2);
        canvas.drawBitmap(buffer, mtx, paint);
    }

    /**
     * Works when nothing is loaded, because every bitmap is null-checked before it is recycled.
     */
    public void release() {
        if (tiles != null) {
            for (Bitmap bitmap : tiles) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        tiles = null;
        System.gc();
        if (buffer != null && !buffer.isRecycled()) {
            buffer.recycle();
            buffer = null;
        }
        loaded = false;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void addIconPath(String path) {
        iconPaths.add(path);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
