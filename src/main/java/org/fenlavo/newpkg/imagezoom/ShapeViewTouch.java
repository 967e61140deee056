package org.fenlavo.newpkg.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.fenlavo.newpkg.imagezoom.drawable.ZoomBitmapDrawable;

/**
 * Zoomable image view for a collage cell. Zoom 1 is the fitted size, where the bitmap fills the
 * whole cell (centred, cropped on the longer side); the image can be flipped, rotated and moved
 * on top of the zoom the base view keeps.
 */
public class ShapeViewTouch extends ImageViewTouch {

	protected RectF scrollRect = new RectF();
	private SingleTapListener singleTapListener;

	public ShapeViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface SingleTapListener {
		void onSingleTapUp();
	}

	public void setSingleTapListener(SingleTapListener listener) {
		singleTapListener = listener;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (singleTapListener != null) {
			singleTapListener.onSingleTapUp();
		}
		return super.onSingleTapUp(e);
	}

	/**
	 * Shows the bitmap with an optional starting matrix and the zoom range; a null bitmap clears
	 * the view.
	 */
	public void displayBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		// A null bitmap passes a null drawable, which clears the view. The matrix and zoom range
		// are passed on as given.
		setImageDrawable(bitmap != null ? new ZoomBitmapDrawable(bitmap) : null, matrix, minZoom, maxZoom);
	}

	/**
	 * Base matrix that makes the drawable cover the view: scaled by the larger of the two ratios
	 * and centred.
	 */
	@Override
	protected void getProperBaseMatrix(Drawable drawable, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = drawable.getIntrinsicWidth();
		float h = drawable.getIntrinsicHeight();
		matrix.reset();
		// A drawable with no intrinsic size keeps the identity matrix. Dividing by zero below
		// would give infinite scales.
		if (w <= 0 || h <= 0) {
			return;
		}
		// This covers the view rather than fitting it. A 200x100 bitmap in a 100x100 view scales
		// by max(0.5, 1) = 1 and moves left by 50, so 50 is cropped on each side.
		float scale = Math.max(viewWidth / w, viewHeight / h);
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	/**
	 * A new bitmap always starts at zoom 1, the size that fills the cell.
	 */
	@Override
	protected float getDefaultScale(DisplayType type) {
		return 1f;
	}

	/**
	 * Length of the matrix's x axis, so a mirrored or rotated image keeps a positive scale.
	 */
	@Override
	protected float getScale(Matrix matrix) {
		float sx = getValue(matrix, Matrix.MSCALE_X);
		float ky = getValue(matrix, Matrix.MSKEW_Y);
		// Rotated 90 degrees at zoom 2, MSCALE_X is 0 and MSKEW_Y is 2, so the length still reads
		// 2. A flip makes MSCALE_X negative, and squaring drops the sign.
		return (float) Math.sqrt(sx * sx + ky * ky);
	}

	/**
	 * Mirrors the image about the view centre: -1 flips an axis, 1 keeps it.
	 */
	public void flip(int scaleX, int scaleY) {
		// The flip goes into mSuppMatrix, so it adds to zoom and pan. Pivoting on the view centre
		// mirrors the image in place.
		mSuppMatrix.postScale(scaleX, scaleY, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(getImageViewMatrix());
	}

	public void applyScale(float scale) {
		// The value is a zoom level, where 1 is the fitted size. It does not multiply the current
		// zoom.
		zoomTo(scale);
		invalidate();
	}

	public void applyRotation(float degrees) {
		// The rotation pivots on the view centre and adds to any flip, zoom or pan already in
		// mSuppMatrix.
		mSuppMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(getImageViewMatrix());
		invalidate();
	}

	public void applyOffsetX(float offsetX) {
		postTranslate(offsetX, 0);
		invalidate();
	}

	public void applyOffsetY(float offsetY) {
		postTranslate(0, offsetY);
		invalidate();
	}

	/**
	 * Moves the image by the given distance, kept inside the cell unless a subclass says otherwise.
	 */
	public void panBy(float dx, float dy) {
		// The casts select the base view's double overload, which applies the bounds. Passing
		// floats here would call this method again forever.
		panBy((double) dx, (double) dy);
	}

	/**
	 * Moves the image by the given distance with no bounds applied.
	 */
	public void scrollImageBy(float dx, float dy) {
		postTranslate(dx, dy);
		invalidate();
	}
}
