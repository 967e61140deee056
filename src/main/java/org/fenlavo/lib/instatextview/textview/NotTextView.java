/*
 * Shows a source bitmap blended by XOR with a fixed bitmap of sample text, over a white
 * background. setSrcBitmap stores the image and invalidates the view, so draw runs the blend
 * again. Until a source is set, only white is drawn.
 */
package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NotTextView extends View {
	private Bitmap srcBitmap;
	private Bitmap textBitmap;
	private Paint textPaint;

	public NotTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text image is a fixed 500 by 500 bitmap made once. At text size 100 with x and
		// baseline at 100, the glyphs sit near its top-left.
		textBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(textBitmap);
		textPaint = new Paint();
		textPaint.setTextSize(100);
		c.drawText("abcde", 100, 100, textPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		canvas.drawColor(Color.WHITE);
		if (null != srcBitmap) {

			// 先使用一个新的图层,即Layer,然后再绘制原图和文字图片
			canvas.saveLayer(0, 0, 0 + srcBitmap.getWidth(),
					srcBitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);

			// 设置异或
			textPaint.setXfermode(new android.graphics.PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.XOR));
			canvas.drawBitmap(srcBitmap, 0, 0, null);
			// Inside the layer, text pixels XOR the source, so where both are opaque they cancel
			// to transparent.
			canvas.drawBitmap(textBitmap, 0, 0, textPaint);
			// 移除异或
			textPaint.setXfermode(null);

		}
	}

	public Bitmap getSrcBitmap() {
		return srcBitmap;
	}

	public void setSrcBitmap(Bitmap srcBitmap) {
		this.srcBitmap = srcBitmap;
		invalidate();
	}

}
