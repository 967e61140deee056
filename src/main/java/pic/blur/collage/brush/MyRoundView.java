package pic.blur.collage.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in one colour; when the view is selected a ring is drawn around it.
 */
public class MyRoundView extends View {

    private Paint fillPaint;
    private Paint ringPaint;
    private int color = Color.WHITE;

    public MyRoundView(Context context) {
        this(context, null);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#ff3e81"));
        // The ring is 2 dp wide, scaled by the screen density.
        ringPaint.setStrokeWidth(2.0f * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float ringWidth = ringPaint.getStrokeWidth();
        // Taking half the stroke off the radius keeps the ring's outer edge inside the view.
        float outer = Math.min(cx, cy) - ringWidth / 2.0f;
        // The fill keeps clear of the ring by one ring width, so a selected circle stays its own
        // colour inside the ring.
        float radius = outer - ringWidth * 1.5f;
        fillPaint.setColor(color);
        // Example: a 48 px view at density 2 gives a 4 px ring, an outer radius of 22 and a fill
        // radius of 16.
        canvas.drawCircle(cx, cy, radius, fillPaint);
        if (isSelected()) {
            canvas.drawCircle(cx, cy, outer, ringPaint);
        }
    }
}
