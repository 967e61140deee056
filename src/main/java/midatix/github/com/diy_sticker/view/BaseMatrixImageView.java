package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The photo under the cutout overlay. The bitmap is fitted into the view, centred, through
 * baseMatrix; in free-hand mode a two-finger pan or zoom moves it by the same step that the
 * cutout view applies to its outline, so the outline stays on the same pixels.
 */
public class BaseMatrixImageView extends AppCompatImageView {

    private Bitmap mbitmap;
    private Matrix baseMatrix = new Matrix();
    private boolean isDiy = true;

    public BaseMatrixImageView(Context context) {
        this(context, null);
    }

    public BaseMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mbitmap = bitmap;
        super.setImageBitmap(bitmap);
        // Refits for every new bitmap; onSizeChanged refits again once the view has a size.
        fitBitmap();
    }

    public Bitmap getMbitmap() {
        return mbitmap;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public void setIsDiy(Boolean isDiy) {
        this.isDiy = isDiy;
        // Leaving free-hand mode puts the photo back where it fits, where the shape mask expects it.
        if (!isDiy) {
            fitBitmap();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    private void fitBitmap() {
        // With no bitmap or a zero-sized view, the identity matrix is applied.
        baseMatrix.reset();
        if (mbitmap != null && getWidth() > 0 && getHeight() > 0) {
            // The smaller ratio fits the whole bitmap: 1000x500 in a 500x500 view scales by 0.5 to
            // 500x250, then moves down 125 to centre it.
            float scale = Math.min((float) getWidth() / mbitmap.getWidth(),
                    (float) getHeight() / mbitmap.getHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - mbitmap.getWidth() * scale) / 2f,
                    (getHeight() - mbitmap.getHeight() * scale) / 2f);
        }
        setImageMatrix(baseMatrix);
    }

    /**
     * The photo's edges in view coordinates: left, top, right, bottom.
     */
    public float[] getNewmaxPoints() {
        // Needs a bitmap; it is not checked here.
        RectF rect = new RectF(0, 0, mbitmap.getWidth(), mbitmap.getHeight());
        baseMatrix.mapRect(rect);
        return new float[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    /**
     * Called after the cutout view has handled the same event. A two-finger move in free-hand
     * mode has just been turned by the cutout view into one step of pan and zoom (its base
     * matrix), which the photo takes too.
     */
    public void handleTouchEvent(MotionEvent event, CutoutView cutoutView) {
        if (!isDiy || mbitmap == null) {
            return;
        }
        // Only a move with exactly two pointers pans or zooms. The cutout view's base matrix is
        // one step, so it is post-concatenated on every move. The cutout view must therefore
        // handle the event first.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
            baseMatrix.postConcat(cutoutView.getBaseMatrix());
            setImageMatrix(baseMatrix);
        }
    }
}
