/*
 * Draws white guide lines through the center of the view, leaving an empty gap around the center.
 */
package pic.blur.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import org.fenlavo.lib.util.DensityUtil;

public class MaskView extends View {
    private Paint paint;
    private float[] pointBuffer = new float[2];

    private float centerX, centerY;

    public MaskView(Context context) {
        this(context, null);
        initPaint();
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Integer division of the right and bottom edges; onDraw recomputes the center from the
        // view's own size, so these values are replaced before any line is drawn.
        centerX = right / 2;
        centerY = bottom / 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Each group of four numbers is one segment: top edge down to 120dp above center, left
        // edge to 130dp left of center, 130dp right of center to the right edge, and 130dp below
        // center to the bottom edge.
        canvas.drawLines(new float[]{centerX, 0, centerX, centerY - DensityUtil.dip2px(getContext(), 120), 0, centerY,
                centerX - DensityUtil.dip2px(getContext(), 130), centerY, centerX + DensityUtil.dip2px(getContext(), 130), centerY, centerX * 2, centerY,

                centerX, centerY + DensityUtil.dip2px(getContext(), 130), centerX, centerY * 2

        }, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Width 3 is in pixels, so unlike the dp gaps it does not scale with screen density.
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#ffffff"));

    }


}
