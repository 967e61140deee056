/*
 * Keeps a RelativeLayout at the height it first received. The first onSizeChanged records that
 * height, and each size change then posts a task that sets FrameLayout params with the new width
 * and that recorded height.
 */
package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ConstRelativeLayout extends RelativeLayout {
	private Handler handler = new Handler();
	private int topView = 0;

	public ConstRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ConstRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConstRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(final int width, int height, int oldw, int oldh) {
		// Zero means no height has been recorded yet, so getTopView returns 0 until the first size
		// change.
		if (topView == 0) {
			topView = height;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				setLayoutParams(new FrameLayout.LayoutParams(width, topView));
			}
		});
	}

	public int getTopView() {
		return topView;
	}
}
