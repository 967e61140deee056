/*
 * Image view that, while marked in use, strokes a rectangle along the edges of its canvas as a
 * four-color diagonal gradient, in white or in black. The border type and the in-use flag can be
 * set in any order, and each redraws only when the visible result could change.
 */
package pic.blur.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import pic.blur.collage.application.PicCollageApplication;

public class Drawborderimg extends AppCompatImageView {

    private Paint borderPaint;
    private Shader gradientShader;
    private boolean inUse;
    public final int BORDER_BLACK = 3;
    public final int BORDER_GRADIENT = 1;
    public final int BORDER_NONE = 0;
    public final int BORDER_WHITE = 2;
    /**
     * Holds one of the BORDER_ values; 0 draws nothing even while in use.
     */
    private int borderType = 0;
    public Drawborderimg(Context context) {
        super(context);
    }

    public Drawborderimg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawborderimg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While not in use no border is drawn, so the new type needs no redraw yet.
     */
    public void setBordertype(int index) {
        borderType = index;
        if (this.inUse) {
            invalidate();
        }
    }

    /**
     * Comparing first keeps a repeated call with the same flag from redrawing.
     */
    public void setIsuse(boolean isuse) {
        if (inUse != isuse) {
            inUse = isuse;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inUse) {
            if (borderType != BORDER_NONE) {
                drawBorder(canvas);
            }
        }
    }

    /**
     * The paint and shader are built on the first bordered draw and reused, so the gradient keeps
     * the canvas size of that draw.
     */
    private void drawBorder(Canvas canvas) {
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStrokeWidth(3f * PicCollageApplication.density);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        if (gradientShader == null) {
            gradientShader = new LinearGradient(0, 0, canvas.getWidth(), canvas.getHeight(),
                    new int[]{Color.parseColor("#f93522"), Color.parseColor("#f7f03e"), Color.parseColor("#43ef78"),
                            Color.parseColor("#3288f9")}, null, Shader.TileMode.MIRROR);
        }
        if (borderType == BORDER_GRADIENT) {
            borderPaint.setShader(gradientShader);
        } else {
            borderPaint.setShader(null);
            // Any other non-zero value draws with the paint's current color.
            if (borderType == BORDER_WHITE) {
                borderPaint.setColor(Color.WHITE);
            } else if (borderType == BORDER_BLACK) {
                borderPaint.setColor(Color.BLACK);
            }
        }
        // The stroke is centered on the canvas edges, so only its inner half lies within the
        // canvas.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(canvas.getWidth(), 0);
        path.lineTo(canvas.getWidth(), canvas.getHeight());
        path.lineTo(0, canvas.getHeight());
        path.close();
        canvas.drawPath(path, borderPaint);
    }
}
