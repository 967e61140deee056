/*
 * Makes a FrameLayout fill the screen: after every layout pass it posts a task to its Handler that
 * replaces its layout params with the screen width and height reported by DensityUtil. Posting
 * delays that change until the current layout call has returned, and the stored context is used
 * only for the screen-size lookups.
 */
package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.fenlavo.lib.util.DensityUtil;

public class FullScreenFrameLayout extends FrameLayout {
	private Handler handler = new Handler();
	private Context context;

	public FullScreenFrameLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FullScreenFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FullScreenFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		handler.post(new Runnable() {

			@Override
			public void run() {
				setLayoutParams(new LayoutParams(DensityUtil.getScreenWidth(context), DensityUtil
						.getScreenHeight(context)));
			}
		});
	}

}
