/*
 * Callback through which a background list reports the tapped item's view and position.
 */
package pic.blur.collage.widget.newbgview;

import android.view.View;

public interface OnBgItemClickListener {
    /**
     * 点击背景Item
     */
    public void onBgItemClick(View v, int pos);
}
