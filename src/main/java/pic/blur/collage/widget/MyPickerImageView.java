/*
 * Subclasses the media picker library's PickerImageView without adding any behaviour: each of its
 * three constructors hands its arguments straight to the matching superclass constructor, so it
 * behaves exactly as the library view.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.util.AttributeSet;

import vn.tungdx.mediapicker.widget.PickerImageView;

/**
 * The square thumbnail of a picker grid cell.
 */
public class MyPickerImageView extends PickerImageView {

	public MyPickerImageView(Context context) {
		super(context);
	}

	public MyPickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
