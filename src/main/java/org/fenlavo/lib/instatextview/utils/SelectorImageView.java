package org.fenlavo.lib.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.fenlavo.lib.bitmap.ImageUtils;

/**
 * An image with a second image shown while it is selected, or pressed while the touch flag is on.
 * Both images come from asset paths or, when no path is set, from resource ids.
 */
public class SelectorImageView extends ImageView {

	private String imgPath;
	private String imgPressedPath;
	private int imgID;
	private int imgPressedID;
	private Bitmap image;
	private Bitmap pressedImage;
	private boolean touchFlag = true;

	public SelectorImageView(Context context) {
		super(context);
	}

	public SelectorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setImgPressedPath(String imgPressedPath) {
		this.imgPressedPath = imgPressedPath;
	}

	public void setImgID(int imgID) {
		this.imgID = imgID;
	}

	public void setImgPressedID(int imgPressedID) {
		this.imgPressedID = imgPressedID;
	}

	public void setTouchFlag(boolean touchFlag) {
		this.touchFlag = touchFlag;
	}

	/** Loads both images and shows the one that fits the current state. */
	public void loadImage() {
		image = load(imgPath, imgID);
		pressedImage = load(imgPressedPath, imgPressedID);
		updateImage();
	}

	public void initImages() {
		loadImage();
	}

	/** Takes the images off the view before recycling them. */
	public void recycleImage() {
		// Takes the bitmap off the view first, so it never draws one already recycled.
		setImageBitmap(null);
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
		// When both fields hold the same bitmap, it is recycled only once.
		if (pressedImage != null && pressedImage != image && !pressedImage.isRecycled()) {
			pressedImage.recycle();
		}
		image = null;
		pressedImage = null;
	}

	private Bitmap load(String path, int id) {
		// A path wins over an id, and id 0 means none; with neither, the image is null.
		if (path != null) {
			return ImageUtils.decodeAsset(getResources(), path);
		}
		if (id != 0) {
			return ImageUtils.decodeResource(getResources(), id);
		}
		return null;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateImage();
	}

	private void updateImage() {
		// With nothing loaded, the view keeps whatever drawable it already has.
		if (image == null && pressedImage == null) {
			return;
		}
		// Being selected always shows the second image; being pressed shows it only while the
		// touch flag is on. Without a second image, the plain one is shown.
		boolean on = isSelected() || (touchFlag && isPressed());
		Bitmap b = on && pressedImage != null ? pressedImage : image;
		// A recycled bitmap is never put on the view.
		if (b != null && !b.isRecycled()) {
			setImageBitmap(b);
		}
	}
}
