/*
 * An ImageLayout subclass that consumes every touch, moves itself by editing its RelativeLayout
 * margins, and draws its bitmap stretched to scaleWidth by scaleHeight. It draws nothing until
 * both sizes are non-zero. The linked imageLayout is only stored and returned here.
 */
package org.fenlavo.newpkg.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.fenlavo.collagelib.core.ImageLayout;

public class SwitchLedsLayout extends ImageLayout {

	private ImageLayout imageLayout;

	// 缩放工具的宽高
	public float scaleHeight = 0f;
	public float scaleWidth = 0f;

	public SwitchLedsLayout(Context context) {
		super(context, null);
	}

	public SwitchLedsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor sets FIT_XY; the one-argument form keeps the parent's scale type.
		this.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes every event, so no gesture here is handed back to parent views.
		return true;
	}

	@Override
	public void moveUp(float distanceY) {
		// The cast requires the parent to be a RelativeLayout. Because of Math.abs, moveUp(5) and
		// moveUp(-5) both lower topMargin by 5, and the int cast drops fractions, so distances
		// under 1 move nothing.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		params.topMargin -= (int) Math.abs(distanceY);
		this.setLayoutParams(params);
	}

	@Override
	public void moveLeft(float distanceX) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		params.leftMargin -= (int) Math.abs(distanceX);
		this.setLayoutParams(params);
	}

	@Override
	public void moveRight(float distanceX) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		params.leftMargin += (int) Math.abs(distanceX);
		this.setLayoutParams(params);
	}

	@Override
	public void moveDown(float distanceY) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		params.topMargin += (int) Math.abs(distanceY);
		this.setLayoutParams(params);
	}

	public ImageLayout getImageLayout() {
		return imageLayout;
	}

	public void setImageLayout(ImageLayout imageLayout) {
		this.imageLayout = imageLayout;
	}

	@Override
	public void onDraw(Canvas c) {
		Bitmap bitmap = super.getmBitmap();
		if (bitmap == null || bitmap.isRecycled() || c == null
				|| this.scaleWidth == 0f || this.scaleHeight == 0f) {
			return;
		}

		// A matrix of its own, so the linked imageLayout's live matrix keeps its scale.
		Matrix matrix = new Matrix();

		// The factors stretch the bitmap to exactly scaleWidth by scaleHeight. For example, a 200
		// by 100 bitmap with sizes 400 and 300 gets factors 2 and 3.
		matrix.setScale(scaleWidth / bitmap.getWidth(), scaleHeight
				/ bitmap.getHeight());

		c.drawBitmap(bitmap, matrix, null);
	}

}
