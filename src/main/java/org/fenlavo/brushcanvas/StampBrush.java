/*
 * Stamps the resource's bitmap along the path, each copy sized to 15 percent of canvas width and
 * turned 40 degrees further than the one before. The bitmap is read from the BitmapBrushRes once,
 * at construction, and transform builds a fresh stroke by replaying the recorded points.
 */
package org.fenlavo.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PointF;

public class StampBrush extends BrushStroke {

    private Paint paint;
    private PathMeasure pathMeasure;
    private float[] pos = new float[2];
    private float[] tan = new float[2];
    private Bitmap bitmap;
    /**
     * Stamp size as a fraction of canvas width; drawing here does not use sizeFactor.
     */
    private float sizeRatio = 0.15f;
    private BitmapBrushRes bitmapRes;

    public StampBrush(BrushRes brush) {
        super(brush);

        bitmapRes = (BitmapBrushRes) brush;
        bitmap = bitmapRes.getBitmap();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int targetSize = Math.round(canvas.getWidth() * sizeRatio);
        int imageSize = bitmap.getWidth();
        pathMeasure = new PathMeasure(path, false);
        float scale = targetSize / (float) imageSize;
        // Example: a 1080-wide canvas gives targetSize 162, a stamp every 32 path units by integer
        // division, and scale 0.5 for a 324-wide bitmap.
        int stampSpace = targetSize / 5;
        int angle = 0;
        // stamp the bitmap along the path, rotating each stamp a bit further
        for (int i = 0; i < pathMeasure.getLength(); i += stampSpace) {
            pathMeasure.getPosTan(i, pos, tan);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Puts the scaled bitmap's top-left half a stamp up and left of the point, centering
            // it when the bitmap is square; rotation then pivots on the point.
            matrix.postTranslate(pos[0] - targetSize / 2.0f, pos[1] - targetSize / 2.0f);
            matrix.postRotate(angle, pos[0], pos[1]);
            canvas.drawBitmap(bitmap, matrix, paint);
            angle += 40;
        }
    }

    @Override
    public BrushStroke transform(float scale, float offsetX, float offsetY) {
        // Reuses brushRes, so its bitmap is read again; only scale is applied, not the offsets:
        // (100,40) at scale 2 becomes (200,80).
        BrushStroke newBrush = new StampBrush(brushRes);
        boolean isFirst = true;
        for (PointF pt : getPoints()) {
            float x = pt.x * scale;
            float y = pt.y * scale;
            if (isFirst) {
                newBrush.startStroke(x, y);
                isFirst = false;
            } else {
                newBrush.continueStroke(x, y);
            }

        }
        return newBrush;
    }
}
