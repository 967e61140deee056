/*
 * Builds a simpler text editor that wraps a TextFixedView and offers two dot buttons plus a finish
 * button. Each dot button clears the decorations on the editor's current TextLayout, sets a white
 * dot drawable in one decoration slot, records the side with setLeftDot and hands the layout back
 * to the editor. Finishing hides the keyboard and passes the layout to the attached InstaTextView.
 * A later return to the original height, read as the keyboard closing, hides the edit view and
 * refreshes the text.
 */
package org.fenlavo.lib.instatextview.edit;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.fenlavo.lib.instatextview.text.TextLayout;
import org.fenlavo.lib.instatextview.text.TextOverlay.SubscriptElement;
import org.fenlavo.lib.instatextview.text.TextOverlay.SuperscriptElement;
import org.fenlavo.lib.instatextview.textview.InstaTextView;
import org.fenlavo.lib.instatextview.utils.SelectorImageView;
import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

public class FoodEditTextView extends FrameLayout {

	View rootView;
	private FrameLayout editLayout;
	private View leftDotButton;
	private View rightDotButton;
	private View finishButton;
	private TextFixedView editText;
	private SelectorImageView finishImageView;
	private TextLayout textDrawer;
	private Handler handler = new Handler();
	private InputMethodManager inputMethodManager;
	private InstaTextView instaTextView;
	/**
	 * Stays false until the first deferred size pass. That first pass always measures a keyboard
	 * height of 0, so it must not trigger applyTextChanges.
	 */
	private boolean keyboardShown = false;
	/**
	 * Size changes are handled only while this is true. stopEditing clears it, so the resize from
	 * its own keyboard close does not run applyTextChanges again.
	 */
	private boolean keyboardVisible = true;
	private ImageView leftDotImage;
	private ImageView rightDotImage;
	private int originalHeight = 0;

	public FoodEditTextView(Context context) {
		super(context);
		initViews();
	}

	public FoodEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FoodEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, and added at the end with default params.
		rootView = inflater.inflate(R.layout.pcb_food_edit_text_view, null);
		editLayout = (FrameLayout) rootView.findViewById(R.id.edit_layout);
		leftDotButton = rootView.findViewById(R.id.bottom_left_dot);
		rightDotButton = rootView.findViewById(R.id.bottom_right_dot);
		finishButton = rootView.findViewById(R.id.bottom_finish);

		editText = (TextFixedView) rootView.findViewById(R.id.editText1);
		leftDotImage = (ImageView) rootView.findViewById(R.id.image_left_dot);
		rightDotImage = (ImageView) rootView.findViewById(R.id.image_right_dot);
		finishImageView = (SelectorImageView) rootView.findViewById(R.id.image_finish);
		finishImageView.setImgPath("text/text_ui/pcb_tag_ok.png");
		finishImageView.setImgPressedPath("text/text_ui/pcb_tag_ok_pressed.png");
		finishImageView.loadImage();
		finishImageView.setTouchFlag(false);
		inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		OnClickListener leftDotClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs only when the left dot is not already selected. The selection moves before
				// the layout is changed.
				if (!leftDotImage.isSelected()) {
					selectLeftDot();
					textDrawer = editText.getTextDrawer();
					// Clearing first makes sure only one dot decoration exists at a time.
					textDrawer.clearDecorations();
					textDrawer.setDecorations(
							null,
							new SubscriptElement(textDrawer, getResources().getDrawable(
									R.drawable.pcb_shape_dot_white), new RectF(-10f, -0.5f, 0.4f,
									1f)), null, null, null);
					textDrawer.setLeftDot(true);
					// Passes the changed layout back to the editor.
					editText.setTextDrawer(textDrawer);
				}
			}
		};
		OnClickListener rightDotClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!rightDotImage.isSelected()) {
					selectRightDot();
					textDrawer = editText.getTextDrawer();
					textDrawer.clearDecorations();
					// The dot goes in the fourth decoration slot, where the left dot used the
					// second one.
					textDrawer.setDecorations(null, null, null, new SuperscriptElement(textDrawer,
							getResources().getDrawable(R.drawable.pcb_shape_dot_white), new RectF(
									10f, -0.5f, 0.4f, 1f)), null);
					textDrawer.setLeftDot(false);
					editText.setTextDrawer(textDrawer);
				}
			}
		};
		OnClickListener finishClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopEditing(editText.getTextDrawer());
			}
		};
		leftDotButton.setOnClickListener(leftDotClickListener);
		rightDotButton.setOnClickListener(rightDotClickListener);
		finishButton.setOnClickListener(finishClickListener);

		leftDotImage.setOnClickListener(leftDotClickListener);
		rightDotImage.setOnClickListener(rightDotClickListener);
		finishImageView.setOnClickListener(finishClickListener);

		// FrameLayout params here, because the edit area sits in a FrameLayout in this layout.
		FrameLayout.LayoutParams editLayoutParams = new FrameLayout.LayoutParams(
				DensityUtil.getScreenWidthPx(getContext()),
				DensityUtil.getScreenHeightPx(getContext()));
		editLayout.setLayoutParams(editLayoutParams);
		addView(rootView);
	}

	@Override
	protected void onSizeChanged(final int width, final int height, int oldwidth, int oldheight) {
		if (originalHeight == 0) {
			originalHeight = height;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {

				if (inputMethodManager != null && keyboardVisible) {
					if (!inputMethodManager.isActive()) {
						return;
					}

					editLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

					// Height taken by the soft keyboard; 0 once it has been closed
					int keyboardHeight = originalHeight - height;
					if (keyboardShown && getVisibility() == View.VISIBLE) {
						if (keyboardHeight == 0) {
							applyTextChanges();

						}
					}
					if (!keyboardShown) {
						keyboardShown = true;
					}
				}
			}
		});
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			editText.onShown();
			finishImageView.loadImage();
		} else if (visibility == View.INVISIBLE) {
			editText.onHidden();
			finishImageView.recycleImage();
		}
	}

	public void stopEditing(TextLayout textDrawer) {
		editText.setTextDrawer(null);
		// Closes the keyboard directly, since this editor has no panel switching to do it.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		keyboardVisible = false;

		if (instaTextView != null) {
			instaTextView.applyEditedText(textDrawer);
			instaTextView.hideEditView();
		}
	}

	public InstaTextView getInstaTextView() {
		return instaTextView;
	}

	public void setInstaTextView(InstaTextView instaTextView) {
		this.instaTextView = instaTextView;
	}

	/**
	 * Unlike stopEditing, this does not call applyEditedText. It only hides the edit view and
	 * redraws the text.
	 */
	public void applyTextChanges() {
		if (instaTextView != null) {
			instaTextView.hideEditView();
			instaTextView.refreshTextView();
		}
	}

	/**
	 * Keeps exactly one of the two dot images selected. The click listeners read that selection to
	 * skip repeated taps.
	 */
	private void selectLeftDot() {
		leftDotImage.setSelected(true);
		rightDotImage.setSelected(false);
	}

	private void selectRightDot() {
		leftDotImage.setSelected(false);
		rightDotImage.setSelected(true);
	}
}
