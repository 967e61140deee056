/*
 * Image view that fills its whole area with a translucent gray rounded rectangle and then draws
 * its image over it.
 */
package pic.blur.collage.shadow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ShadowView extends AppCompatImageView {

    /**
     * Corner radius in pixels: 4 dp times the system display density, for example 8 at density 2.
     */
    float radius; //半径
    private Paint shadowPaint = new Paint();
    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //阴影的颜色
        shadowPaint.setColor(Color.parseColor("#44cccccc"));
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //设置阴影半径
        radius = 4 * Resources.getSystem().getDisplayMetrics().density;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Painted first, so super.onDraw places the image over this backdrop; the rectangle spans
        // from 0,0 to the view's current size.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, shadowPaint);
        super.onDraw(canvas);
    }
}
