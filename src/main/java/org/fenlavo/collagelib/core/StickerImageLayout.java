package org.fenlavo.collagelib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.fenlavo.lib.bitmap.ImageUtils;

/**
 * An ImageView that shows one sticker bitmap and joins a collage only through its location rect.
 * All the move and link methods of LayoutItem do nothing, and getName always returns null.
 * setLocationRect copies the rect and positions the view with RelativeLayout params. The bitmap is
 * decoded from the asset path on demand and can be recycled and loaded again later.
 */
public class StickerImageLayout extends ImageView implements LayoutItem {

	protected RectF locationRect;
	private Bitmap bitmap;
	private String imagePathFile;

	public StickerImageLayout(Context context) {
		super(context);
	}

	@Override
	public void addTopItem(LayoutItem item) {
	}

	@Override
	public void removeTopItem(LayoutItem item) {
	}

	@Override
	public void removeBottomItem(LayoutItem item) {
	}

	@Override
	public void addBottomItem(LayoutItem item) {
	}

	@Override
	public void moveDown(float inc) {
	}

	@Override
	public void moveLeft(float inc) {
	}

	@Override
	public void moveRight(float inc) {
	}

	@Override
	public void moveUp(float inc) {
	}

	private String name = null;

	public void setName(String name) {
	}

	@Override
	public String getName() {
		return null;
	}

	public RectF getLocationRect() {
		return locationRect;
	}

	@Override
	public void setLocationRect(RectF locationRect) {
		// Copies the rect, so later changes to the caller's rect do not move the view.
		this.locationRect = new RectF(locationRect);
		updateLayoutParams();
	}

	private void updateLayoutParams() {
		// Width and height are truncated to ints, while the margins are rounded: a left of 10.6
		// becomes 11.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				(int) locationRect.width(), (int) locationRect.height());
		((RelativeLayout.LayoutParams) rllp).leftMargin = (int) (locationRect.left + 0.5f);
		((RelativeLayout.LayoutParams) rllp).topMargin = (int) (locationRect.top + 0.5f);
		Log.i("MyData", " rect " + locationRect.toString());
		this.setLayoutParams(rllp);
	}

	@Override
	public void readLocationRect(RectF locationRect) {
		// A null argument is ignored rather than written to.
		if (locationRect != null)
			locationRect.set(this.locationRect);
	}

	public String getImagePathFile() {
		return imagePathFile;
	}

	public void setImagePathFile(String imagePathFile) {
		this.imagePathFile = imagePathFile;
	}

	public void loadBitmap() {
		// Decodes again only when there is no bitmap or it has been recycled, so repeated calls
		// are cheap. imagePathFile must be set first.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = ImageUtils.decodeAsset(
					getResources(), imagePathFile);
			this.setImageBitmap(bitmap);
		}
	}

	public void recycleBitmap() {
		// Detaches the bitmap from the view before recycling it, so the view never draws a
		// recycled bitmap.
		this.setImageBitmap(null);
		if (bitmap != null && bitmap.isRecycled() == false) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}
}
