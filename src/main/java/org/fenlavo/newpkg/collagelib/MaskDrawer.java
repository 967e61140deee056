/*
 * Draws an ImageLayout's bitmap clipped to a circle. Both draw methods open an offscreen layer,
 * paint a filled circle bitmap first, then draw the image through a SRC_IN paint so only pixels
 * inside the circle survive, and finally restore the layer. draw works in the layout's own
 * coordinates and then adds the optional dim overlay and color tint. drawInRect rescales the
 * padded rect and the image matrix from the base size to the target size.
 */
package org.fenlavo.newpkg.collagelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.newpkg.imagezoom.drawable.ZoomBitmapDrawable;

public class MaskDrawer implements LayerDrawer {
	private ImageLayout layout;

	public MaskDrawer(ImageLayout layout) {
		this.layout = layout;
	}

	// 创建圆形图片
	Bitmap createCircleBitmap(int width, int height) {
		// The bitmap takes the size passed in, but the circle's center and radius come from the
		// layout's size. The radius is half the shorter side, so a 400 by 300 layout gives radius
		// 150 centered at (200, 150), with integer division.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#666666"));
		canvas.drawCircle(layout.getWidth() / 2, layout.getHeight() / 2,
				layout.getWidth() > layout.getHeight() ? layout.getHeight() / 2
						: layout.getWidth() / 2, paint);
		return bitmap;
	}

	Bitmap createRoundBitmap(int width, int height) {
		// Unlike the method above, the circle here is centered in the requested size. For example,
		// 200 by 100 gives radius 50 at (100, 50); integer division drops halves, so width 101
		// gives center x 50.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#666666"));
		canvas.drawCircle(width / 2, height / 2, (width > height) ? height / 2
				: width / 2, paint);
		return bitmap;
	}

	Bitmap createMaskBitmap(int width, int height, Matrix matrix) {
		// Renders the layout's bitmap through the given matrix onto a fresh transparent bitmap of
		// the given size. If the source bitmap is missing or recycled, the result is a blank
		// transparent bitmap.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// 绘制图片
		Bitmap bm = layout.getmBitmap();
		if (bm != null && !bm.isRecycled()) {
			canvas.drawBitmap(layout.getmBitmap(), matrix, paint);
		}
		return bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// The layer isolates the compositing. SRC_IN keeps source pixels only where this layer
		// already has alpha, so the circle must be drawn before the image. Without the layer,
		// SRC_IN would mask against whatever was already on the canvas.
		int saveCount = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawBitmap(createCircleBitmap(canvas.getWidth(), canvas.getHeight()), 0, 0,
				paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// 绘制图片
		Bitmap bm = layout.getmBitmap();
		if (bm != null && !bm.isRecycled() && canvas != null) {
			canvas.drawBitmap(createMaskBitmap(canvas.getWidth(), 
					canvas.getHeight(), 
					layout.getImageMatrix()), 0, 0,
					paint);
		}

		// Clearing the xfermode and restoring the layer composites the masked circle onto the
		// canvas before the overlays. As a result, the overlays are not clipped to the circle.
		paint.setXfermode(null);
		canvas.restoreToCount(saveCount);

		// 绘制蒙板
		if (layout.isAvoid()) {
			// This fill is drawn after the restore, so the translucent color covers the whole
			// canvas clip, not just the circle.
			canvas.drawColor(Color.parseColor("#99000000"));
		}

		// 绘制颜色过滤层
		if (layout.isMaskColor()) {
			canvas.drawColor(layout.getMaskColor());
		}
	}

	@Override
	public void drawInRect(Canvas canvas, int widthBuffer, int heightBuffer,
			int widthTarget, int heightTarget) {

		RectF rect = new RectF();
		layout.getPaddedRect(rect);

		ScreenAdapter instance = ScreenAdapter.getInstance();
		// Each edge is scaled by buffer over target. For example, with widthBuffer 500 and
		// widthTarget 1000, a left edge of 200 becomes 100.
		RectF dstRectF = new RectF(
				ScreenAdapter.scaleByRatio(rect.left, widthBuffer, widthTarget),
				ScreenAdapter.scaleByRatio(rect.top, heightBuffer, heightTarget),
				ScreenAdapter.scaleByRatio(rect.right, widthBuffer,
						widthTarget), ScreenAdapter.scaleByRatio(rect.bottom,
						heightBuffer, heightTarget));

		// The cast expects the layout's drawable to be a ZoomBitmapDrawable. Its bitmap only
		// decides whether drawing happens; the pixels actually drawn come from
		// layout.getmBitmap().
		ZoomBitmapDrawable zbDrawable = (ZoomBitmapDrawable) layout.getDrawable();
		if (zbDrawable != null) {
			Bitmap bitmap = zbDrawable.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				Matrix skewMatrix = new Matrix();
				// Uses the same ratio as the edges, so 500 / 1000 = 0.5 turns a 400-wide layout
				// into a 200-wide circle.
				float scale = (float) widthBuffer / widthTarget;
				
				int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
						Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
								| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
								| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
								| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawBitmap(createRoundBitmap((int) (layout.getWidth() * scale), 
						(int) (layout.getHeight() * scale)), 
						dstRectF.left, dstRectF.top, paint);

				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				// 绘制图片
				Bitmap bm = layout.getmBitmap();
				if (bm != null && !bm.isRecycled() && canvas != null) {
					Matrix localMatrix = layout.getImageViewMatrix();
					skewMatrix.reset();
					skewMatrix.set(localMatrix);
							
					// Order matters here: the view matrix applies first, then the ratio scale,
					// then the shift to the destination rect's top-left. This places the image
					// over the circle drawn at dstRectF.left, dstRectF.top.
					skewMatrix.postScale(scale, scale);
					skewMatrix.postTranslate(dstRectF.left, dstRectF.top);
					
					canvas.drawBitmap(createMaskBitmap(canvas.getWidth(), 
							canvas.getHeight(), skewMatrix), 0, 0, paint);
				}

				paint.setXfermode(null);
				canvas.restoreToCount(saveCount);
			}
		}
	}

}
