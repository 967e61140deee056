/*
 * A square ImageView pull handle, sized by ScreenAdapter.scaleWidth(50) and placed in a
 * RelativeLayout through its margins.
 */
package org.fenlavo.newpkg.collagelib;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 *
 * 操作控件的拉动按钮
 */
public class PullButtonView extends ImageView {
	
	private float buttonSize = ScreenAdapter.getInstance().scaleWidth(50);

	public PullButtonView(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams((int)buttonSize, (int)buttonSize));
	}
	
	
	/**
	 * Centres the button on (nx, ny) by editing the existing params in place, without requesting
	 * layout.
	 */
	public void setButtonPosition(float nx,float ny) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.leftMargin = (int) (nx - buttonSize / 2);
		params.topMargin = (int) (ny - buttonSize / 2);
	}

}
