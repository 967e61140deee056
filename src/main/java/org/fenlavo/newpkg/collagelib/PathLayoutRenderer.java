/*
 * Draws a collage cell whose image is clipped to a path, using an offscreen layer. The path is
 * filled opaque on a transparent bitmap, then the image is drawn over it with SRC_IN so that only
 * pixels inside the path remain. draw uses the stored path with the layout's bitmap and image
 * matrix, then adds dimming and a mask color outside the layer. drawInRect redraws line-path and
 * shape-path layouts into a canvas of another size, building the clip path from the layout's
 * points or draw path and scaling the image by orgWidth / targetWidth.
 */
package org.fenlavo.newpkg.collagelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.collagelib.core.LinePathImageLayout;
import org.fenlavo.collagelib.core.ShapePathImageLayout;
import org.fenlavo.newpkg.imagezoom.drawable.ZoomBitmapDrawable;

public class PathLayoutRenderer implements LayerDrawer {
    /**
     * Clip outline for draw and for the path-area dim; createMaskedBitmap also tests it, so while
     * it is null that method draws nothing.
     */
    private Path path;
    private ImageLayout layout;

    public PathLayoutRenderer(ImageLayout layout, Path path) {
        this.layout = layout;
        this.path = path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Alpha mask: the path is filled with a default Paint, which is opaque black in fill style, on
     * a transparent bitmap; a null path gives an all-transparent mask.
     */
    Bitmap createPathBitmap(int targetWidth, int targetHeight, Path path) {

        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight,
                Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (path != null) {
            bitmapCanvas.drawPath(path, paint);
        }
        return result;
    }


    /**
     * The guard tests the renderer's path field, not the bitmap argument, so with no path set the
     * result stays fully transparent even for a valid bitmap.
     */
    Bitmap createMaskedBitmap(int targetWidth, int targetHeight, Bitmap bitmap, Matrix matrix) {
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (path != null) {
            bitmapCanvas.drawBitmap(bitmap, matrix, paint);
        }
        return result;
    }

    /**
     * Draws the layout's bitmap through the layout's image matrix, the same source that draw
     * checks before calling this.
     */
    Bitmap createLayerBitmap(int targetWidth, int targetHeight) {
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap source = layout.getmBitmap();

        if (source != null && !source.isRecycled()) {
            bitmapCanvas.drawBitmap(layout.getmBitmap(), layout.getImageMatrix(), paint);
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer covers only the layout's width and height from the origin, so anything the
        // path or image places beyond that is cut off.
        final int saveCount = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The draw filter is set after the layer is saved and is not reset, so it also applies to
        // later draws on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(100);
        paint.setAntiAlias(true);

        Bitmap bitmap = layout.getmBitmap();

        // The mask is drawn only when both a path and a usable bitmap exist; with a null path the
        // layer stays empty and the SRC_IN draw below leaves nothing visible.
        if (path != null && bitmap != null && !bitmap.isRecycled()) {
            Bitmap pathBitmap = createPathBitmap(canvas.getWidth(), canvas.getHeight(), path);
            canvas.drawBitmap(pathBitmap, 0, 0, paint);
        }

        // SRC_IN keeps image pixels only where the mask made the layer opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap layerBitmap = createLayerBitmap(canvas.getWidth(), canvas.getHeight());

            canvas.drawBitmap(layerBitmap, 0, 0, paint);
        }

        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);

        if (layout.isAvoid()) {
            // Path layouts dim only the path area; a null path falls back to dimming the whole
            // cell.
            if ((layout instanceof LinePathImageLayout && path != null)
                    || (layout instanceof ShapePathImageLayout && path != null)) {
                Paint dimPaint = new Paint();
                dimPaint.setStyle(Paint.Style.FILL);
                dimPaint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(path, dimPaint);
            } else {
                canvas.drawColor(Color.parseColor("#99000000"));
            }
        }

        // The mask color covers the whole canvas, drawn after any dimming.
        if (layout.isMaskColor()) {
            canvas.drawColor(layout.getMaskColor());
        }
    }

    @Override
    public void drawInRect(Canvas canvas, int orgWidth, int orgHeight, int targetWidth, int targetHeight) {
        // Line-path layouts build their outline from points, shape-path layouts reuse their draw
        // path, and other layouts draw nothing.
        if (layout instanceof LinePathImageLayout) {
            LinePathImageLayout pathLayout = (LinePathImageLayout) layout;
            RectF rect = new RectF();
            pathLayout.getPaddedRect(rect);
            ScreenAdapter.getInstance();

            ZoomBitmapDrawable drawable = (ZoomBitmapDrawable) pathLayout.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Matrix imageViewMatrix = pathLayout.getImageViewMatrix();
                    Matrix matrix = new Matrix();
                    // Copied so the post operations below leave the layout's matrix unchanged.
                    matrix.set(imageViewMatrix);
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);

                    // Offscreen layer over the whole canvas, so the SRC_IN step combines only with
                    // this cell's mask.
                    final int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

                    Path shapePath = new Path();
                    boolean first = true;

                    // A nonzero round value selects the curved outline from the bezier point list;
                    // zero uses the straight vertex list.
                    if (pathLayout.getLayoutRound() != 0) {
                        List<PointF> points = pathLayout.getBezierPointList();

                        // Points come in triples: start point, control point, end point.
                        for (int i = 0; i < points.size(); i += 3) {

                            // Each step reads i + 1 and i + 2, so a list whose size is not a
                            // multiple of 3 throws IndexOutOfBoundsException on its last step; six
                            // points make two line-and-curve segments.
                            float x = ScreenAdapter.scaleByRatio(points.get(i).x,
                                    orgWidth, targetWidth);
                            float y = ScreenAdapter.scaleByRatio(points.get(i).y, orgHeight, targetHeight);

                            // The first point both starts the path and is then passed to lineTo,
                            // which adds a zero-length segment.
                            if (first) {
                                shapePath.moveTo(x, y);
                                first = false;
                            }
                            // A straight edge to the triple's start point, then a quadratic curve
                            // through its control point to its end point.
                            shapePath.lineTo(x, y);
                            shapePath.quadTo(ScreenAdapter.scaleByRatio(points.get(i + 1).x, orgWidth, targetWidth),
                                    ScreenAdapter.scaleByRatio(points.get(i + 1).y, orgHeight, targetHeight),
                                    ScreenAdapter.scaleByRatio(points.get(i + 2).x, orgWidth, targetWidth),
                                    ScreenAdapter.scaleByRatio(points.get(i + 2).y, orgHeight, targetHeight));
                        }

                    } else {
                        List<PointF> points = pathLayout.getVertexPointList();
                        // Each vertex is scaled per axis with scaleByRatio; an empty list leaves
                        // the path empty, so the mask and the drawn image are empty too.
                        for (PointF p : points) {
                            float x = ScreenAdapter.scaleByRatio(p.x,
                                    orgWidth, targetWidth);
                            float y = ScreenAdapter.scaleByRatio(p.y,
                                    orgHeight, targetHeight);
                            if (first) {
                                shapePath.moveTo(x, y);
                                first = false;
                            }

                            // Logs every scaled vertex on each call.
                            Log.i("MyData", "name " + pathLayout.getName() + " x " + x + " y " + y);
                            shapePath.lineTo(x, y);
                        }
                    }


                    // Closing joins the last point back to the first, giving a closed fill region.
                    shapePath.close();
                    // Only the width ratio is used, for both axes; orgWidth 1200 and targetWidth
                    // 600 give 2.
                    float scale = (float) orgWidth / targetWidth;


                    // Translate first, then scale, so the padded-rect offset is also multiplied by
                    // scale.
                    matrix.postTranslate(rect.left, rect.top);
                    matrix.postScale(scale, scale);

                    Bitmap pathBitmap = createPathBitmap(canvas.getWidth(), canvas.getHeight(), shapePath);

                    canvas.drawBitmap(pathBitmap, 0, 0, paint);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    Bitmap maskedBitmap = createMaskedBitmap(canvas.getWidth(), canvas.getHeight(), bitmap, matrix);

                    canvas.drawBitmap(maskedBitmap, 0, 0, paint);

                    canvas.restoreToCount(saveCount);
                }
            }

        } else if (layout instanceof ShapePathImageLayout) {
            ShapePathImageLayout pathLayout = (ShapePathImageLayout) layout;
            RectF rect = new RectF();
            pathLayout.getPaddedRect(rect);

            ScreenAdapter.getInstance();

            ZoomBitmapDrawable drawable = (ZoomBitmapDrawable) pathLayout.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();

                if (bitmap != null && !bitmap.isRecycled()) {
                    Matrix imageViewMatrix = pathLayout.getImageViewMatrix();
                    Matrix matrix = new Matrix();
                    matrix.set(imageViewMatrix);
                    Paint paint = new Paint();
                    paint.setColor(Color.BLUE);
                    paint.setStyle(Paint.Style.FILL);

                    final int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

                    // Copy of the layout's draw path, so the transform below leaves the layout's
                    // own path unchanged.
                    Path shapePath = new Path(pathLayout.getDrawPath());

                    float offsetX = (float) orgWidth / targetWidth;

                    float scale = offsetX;

                    Matrix matrix2 = new Matrix();
                    matrix2.setScale(scale, scale);
                    RectF rect0 = new RectF();
                    pathLayout.getPaddedRect(rect0);

                    // Scale is applied to the path first, then the padded rect's top-left,
                    // converted with scaleByRatio, is added.
                    matrix2.postTranslate(ScreenAdapter.scaleByRatio(rect0.left, orgWidth, targetWidth),
                            ScreenAdapter.scaleByRatio(rect0.top, orgHeight, targetHeight));
                    shapePath.transform(matrix2);

                    shapePath.close();

                    Bitmap pathBitmap = createPathBitmap(canvas.getWidth(), canvas.getHeight(), shapePath);

                    canvas.drawBitmap(pathBitmap, 0, 0, paint);

                    // From here the image is kept only where the filled shape made the layer
                    // opaque.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    matrix.postTranslate(rect.left, rect.top);
                    matrix.postScale(scale, scale);

                    Bitmap maskedBitmap = createMaskedBitmap(canvas.getWidth(), canvas.getHeight(), bitmap, matrix);

                    canvas.drawBitmap(maskedBitmap, 0, 0, paint);
                    // Composites the clipped image onto the target canvas; this branch adds no
                    // dimming or mask color.
                    canvas.restoreToCount(saveCount);
                }
            }
        }

    }
}
