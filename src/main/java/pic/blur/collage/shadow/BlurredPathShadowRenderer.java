/*
 * Draws a soft shadow for an arbitrary Path by rendering the path into an offscreen bitmap,
 * blurring its alpha and painting that back. update stores the params and the left/top offset
 * shared with PathShadowRenderer. draw takes its size from the target canvas, calls renderBitmap,
 * then extracts and blurs the alpha mask and draws it shifted. renderBitmap fills the path and
 * erases a band along its outline, so the shadow sits slightly inside the shape.
 */
package pic.blur.collage.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.fenlavo.lib.util.DensityUtil;

public class BlurredPathShadowRenderer extends PathShadowRenderer {

    private Paint bottomPaint;
    private Paint topPaint;

    private int canvasWidth;
    private int canvasHeight;

    /**
     * Width of the erasing band. Half of it lies inside the path, so the default of 6 shrinks the
     * filled shape by 3 on each side.
     */
    private float strokeWidth = 6;
    private Context context;

    public BlurredPathShadowRenderer(Context context) {
        this.context = context;

        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void setStrokeWidth(float strokeWidth) {
        // Doubled because the stroke is centered on the outline: setStrokeWidth(3) stores 6, of
        // which 3 falls inside, so the argument equals the inset.
        this.strokeWidth = strokeWidth * 2;
    }

    @Override
    public void update(ShadowParams params, int left, int top, int right, int bottom) {
        this.shadowParams = params;
        offset.x = left;
        offset.y = top;

        topPaint.setColor(Color.argb(params.alphaTop, 0, 0, 0));
        if (0 < params.blurTop) {
            topPaint.setMaskFilter(new BlurMaskFilter(params.blurTop, BlurMaskFilter.Blur.NORMAL));
        } else {
            topPaint.setMaskFilter(null);
        }

        bottomPaint.setColor(Color.argb(params.alphaBottom, 0, 0, 0));
        if (0 < params.blurBottom) {
            bottomPaint.setMaskFilter(new BlurMaskFilter(params.blurBottom, BlurMaskFilter.Blur.NORMAL));
        } else {
            bottomPaint.setMaskFilter(null);
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // The target canvas size replaces any earlier setCanvasSize values so the offscreen bitmap
        // matches it.
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An alpha of 112 out of 255 sets the shadow strength, and the blur radius of 16 softens
        // the edge. extractAlpha reports in offset how far the blurred mask reaches past the
        // bitmap's top-left.
        paint.setAlpha(112);
        paint.setMaskFilter(new BlurMaskFilter(16, BlurMaskFilter.Blur.NORMAL));

        int[] offset = new int[2];
        Bitmap bottomBitmap = renderBitmap(1.0f).extractAlpha(paint, offset);

        // Shifts by a quarter of that reach, using integer division and then dpToPx; for example,
        // an offset of -16 becomes -4 before conversion. The matching translate after drawing puts
        // the canvas back.
        canvas.translate(-DensityUtil.dpToPx(context, (offset[0]/4)), -DensityUtil.dpToPx(context, (offset[1]/4)));
        canvas.drawBitmap(bottomBitmap, 0, 0, paint);
        canvas.translate(DensityUtil.dpToPx(context, (offset[0]/4)), DensityUtil.dpToPx(context, (offset[1]/4)));
    }

    public Bitmap renderBitmap(float blurRate) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Bitmap.createBitmap throws for a zero width or height, so a size must be set before this
        // is called outside draw.
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(Color.TRANSPARENT);

        // No params means update has not run yet, so an empty transparent bitmap is returned.
        if (shadowParams == null) {
            return bitmap;
        }

        canvas.translate(offset.x, offset.y);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * blurRate);
        // DST_OUT removes existing pixels under the stroke, carving the outline band out of the
        // fill. blurRate scales that band, and draw passes 1.0.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(path, paint);
        paint.setXfermode(null);
        canvas.translate(-offset.x, -offset.y);

        return bitmap;
    }

    @Override
    public void setPath(Path path) {
        super.setPath(path);
        this.path = path;
    }
}
