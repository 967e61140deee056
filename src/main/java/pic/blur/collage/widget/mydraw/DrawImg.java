/*
 * Lets the user paint over an image with a brush textured from sourceBitmap. Touch points inside
 * the image area, plus a margin, drive a TextureBrush through start, continue and finish. A
 * finished stroke is recorded in strokes and rasterized into drawBitmap using offsetX, offsetY and
 * scale. onDraw shows drawBitmap once at least one stroke has been committed, and baseBitmap
 * before that, always through matrix.
 */
package pic.blur.collage.widget.mydraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

import org.fenlavo.brushcanvas.EmptyBrushRes;
import org.fenlavo.brushcanvas.TextureBrush;

import pic.blur.collage.application.PicCollageApplication;

public class DrawImg extends View {
    private float offsetX;
    private float offsetY;
    Matrix matrix;
    float scale;
    private TextureBrush currentStroke;
    private LinkedList<TextureBrush> strokes;
    private EmptyBrushRes brushCanvas;
    private Bitmap drawBitmap;
    private Paint paint;
    private Bitmap baseBitmap, sourceBitmap;
    public DrawImg(Context context) {
        super(context);
        init();
    }

    public DrawImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @Override
    protected void onDraw(Canvas canvas) {
       
        // The committed result is shown only when drawBitmap is usable and a stroke exists.
        // Otherwise baseBitmap is drawn, and the live stroke is not painted on it.
        if (drawBitmap != null && !drawBitmap.isRecycled() && strokes.size() != 0) {
            if (currentStroke != null) {
                canvas.drawBitmap(drawBitmap, matrix, paint);
                currentStroke.draw(canvas);
            } else {
                canvas.drawBitmap(drawBitmap, matrix, paint);
            }
        } else {
            canvas.drawBitmap(baseBitmap, matrix, paint);
        }
    }

    /**
     * Returns the same bitmap the strokes are rasterized into, not a copy.
     */
    public Bitmap getDrawbit() {
        return drawBitmap;
    }
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        strokes = new LinkedList<>();
        brushCanvas=new EmptyBrushRes();
        matrix = new Matrix();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true only for touches near the image keeps the gesture coming to this view.
        // Outside touches return false.
        boolean flag=false;
        if (sourceBitmap!=null){
            float fX = event.getX()-offsetX;
            float fY =event.getY() - offsetY;
            // The tolerance band around the image scales with the app's size factor: with size1 at
            // 2 it is 100 pixels and the brush is 50 wide.
            float re=50 * PicCollageApplication.size1;
            if (fX < -re || fY < -re) {
                // A finger leaving the band ends and commits the stroke, the same as lifting it.
                finishStroke();
            } else if (fX > baseBitmap.getWidth() * scale + re || fY> baseBitmap.getHeight() * scale + re) {
                finishStroke();
            } else {
                // Adding the offsets back restores the raw view coordinates that the brush works
                // in.
                fX =offsetX+fX;
                fY =offsetY+fY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only one brush exists per gesture; a repeated down reuses it and starts
                        // a new path.
                        if (currentStroke == null) {
                            currentStroke = new TextureBrush(brushCanvas);
                            currentStroke.setTexture(sourceBitmap);
                        }
                        currentStroke.setStrokeWidth(re/2);
                        currentStroke.startStroke(fX, fY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        finishStroke();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (currentStroke != null) {
                            currentStroke.continueStroke(fX, fY);
                            invalidate();
                        }
                        break;
                }
                flag=true;
            }
        }

        return flag;
    }
    /**
     * Commits any live stroke, then clears it and redraws so the committed bitmap replaces the
     * live one.
     */
    private void finishStroke() {
        if (currentStroke != null) {
            commitStroke(currentStroke);
        }
        currentStroke = null;
        invalidate();
    }
    private void commitStroke(TextureBrush stroke) {
        // Without a usable drawBitmap the stroke is neither recorded nor rasterized, and
        // finishStroke then discards it.
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            strokes.add(currentStroke);
            Canvas canvas = new Canvas(drawBitmap);
            // Forces anti-aliasing and bitmap filtering on every draw into this canvas, smoothing
            // the scaled texture.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            stroke.drawScaledCrop(canvas, offsetX, offsetY, scale
            );
        }
    }
}
