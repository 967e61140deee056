/*
 * Draws the image clipped to a circle: inside an offscreen layer it fills a white circle with a
 * radius of half the shorter side, then draws the bitmap with SRC_IN so only the pixels over the
 * circle remain, and restoring the layer composites the result. The darkening and the mask colour
 * are drawn afterwards over the whole view.
 */
package org.fenlavo.newpkg.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import org.fenlavo.collagelib.core.ImageLayout;

/**
 *
 * 此类用于 ImageLayout 的 形状处理
 */
public class ShapeImageLayout extends ImageLayout {

	public ShapeImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShapeImageLayout(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The layer lets SRC_IN combine only with the circle and not with what is already on the
		// canvas; a 300 by 200 view gets a circle centred at (150,100) with radius 100.
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.ALL_SAVE_FLAG);
		// 设置遮罩
		Paint paint = new Paint();
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(getWidth() / 2, getHeight() /2, (getWidth() > getHeight() ? getHeight() : getWidth()) / 2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		Bitmap mBitmap = getmBitmap();
		if (mBitmap != null && canvas != null) {
			canvas.drawBitmap(mBitmap, getImageMatrix(), paint);	
		}
		paint.setXfermode(null);
		canvas.restoreToCount(sc);
		if(isAvoid()) {
			canvas.drawColor(Color.parseColor("#99000000"));
		}
		if(isMaskColor()) {
			canvas.drawColor(getMaskColor());
		}
		
	}

}
