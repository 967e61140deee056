/*
 * Draws a semi-transparent white filled circle centered in the view, with a radius that setSize
 * replaces before triggering a redraw.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import pic.blur.collage.application.PicCollageApplication;

public class CircleView extends View {
    private Paint paint;
    /**
     * Default radius is five times the app's size1 value until setSize replaces it.
     */
    private float radius = PicCollageApplication.size1 * 5.0F;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSize(float size) {
        this.radius= size;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Created on the first draw and reused afterwards; alpha 200 of 255 leaves the white about
        // 78 percent opaque.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAlpha(200);
        }
        // Integer halves of the canvas size give the center; a radius above half the shorter side
        // is cut off at the view's edges.
        int x = canvas.getWidth() / 2;
        int y = canvas.getHeight() / 2;
        canvas.drawCircle(x, y, radius, paint);
    }
}
