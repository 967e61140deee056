/*
 * A custom View that stretches its held bitmap over its whole area on each draw, and draws nothing
 * while the bitmap is null or recycled. The getters expose that bitmap and the border resource,
 * and both fields start as null.
 */
package org.fenlavo.lib.border.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.fenlavo.lib.border.resource.BorderResource;

public class WBBorderViewProcess extends View {
	
	private Bitmap bitmap = null;
	private BorderResource currentRes = null;
	private Context context = null;
	public int viewWidth;
	public int viewHeight;
	private boolean isLoaded = false;
	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	Rect drawRect;

	public WBBorderViewProcess(Context context) {
		super(context);
        this.context = context;
	}

	public WBBorderViewProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The public size fields are refreshed on every draw, so they hold the last drawn size and
		// read 0 before the first draw.
		viewWidth = getWidth();
		viewHeight = getHeight();
		
		if(bitmap!=null && !bitmap.isRecycled()){
			
			// The rect is allocated once and then reused, which avoids allocating a new object in
			// every onDraw call.
			if(drawRect==null){
				drawRect = new Rect(0, 0, viewWidth, viewHeight);
			}
			drawRect.left = 0;
			drawRect.right = viewWidth;
			drawRect.top = 0;
			drawRect.bottom = viewHeight;
			
			// A null source rect draws the whole bitmap scaled into drawRect without keeping its
			// aspect ratio. For example, a 200x100 bitmap in a 300x300 view is stretched 1.5 times
			// across and 3 times down.
			canvas.drawBitmap(bitmap, null, drawRect, null);
		}
	}

	public BorderResource getCurrentRes() {
		return currentRes;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
