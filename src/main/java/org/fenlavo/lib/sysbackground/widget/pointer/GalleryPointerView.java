package org.fenlavo.lib.sysbackground.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import org.fenlavo.lib.util.DensityUtil;

/**
 * Marks the centre item of a gallery (the selected one) with a small triangle, under the item
 * pointing up or above it pointing down.
 */
public class GalleryPointerView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	private int itemWidth;
	private int itemHeight;
	private boolean pointToBottom = true;

	public GalleryPointerView(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
	}

	public GalleryPointerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	public void setTriangleColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** Item width and height in dp. */
	public void setGalleryItemSize(int width, int height) {
		itemWidth = DensityUtil.dip2px(getContext(), width);
		itemHeight = DensityUtil.dip2px(getContext(), height);
		invalidate();
	}

	/** True: the items sit at the bottom and the triangle above them points down at the centre one. */
	public void setPointToBottom(boolean pointToBottom) {
		this.pointToBottom = pointToBottom;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The selected item sits at the gallery's centre, so this view must span the gallery's
		// width.
		float cx = getWidth() / 2f;
		// Half the triangle's base: a quarter of the item width, but never under 5 dp. With
		// itemWidth 60 px and 5 dp being 10 px, half is 15, a 30 px base.
		float half = Math.max(DensityUtil.dip2px(getContext(), 5), itemWidth / 4f);
		path.reset();
		if (pointToBottom) {
			// The items fill the bottom itemHeight of the view; the tip touches their top and the
			// base sits half higher.
			float bottom = getHeight() - itemHeight;
			path.moveTo(cx - half, bottom - half);
			path.lineTo(cx + half, bottom - half);
			path.lineTo(cx, bottom);
		} else {
			// The items fill the top itemHeight; the tip touches their bottom edge and points up.
			float top = itemHeight;
			path.moveTo(cx - half, top + half);
			path.lineTo(cx + half, top + half);
			path.lineTo(cx, top);
		}
		path.close();
		canvas.drawPath(path, paint);
	}
}
