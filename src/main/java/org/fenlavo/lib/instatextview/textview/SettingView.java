/*
 * Panel that edits a TextFixedView's alignment and shadow using three alignment buttons, six
 * shadow-position images and a shadow seek bar. initViews inflates the layout, loads images and
 * wires every control, and each control calls into the TextFixedView given by setTextFixedView.
 * Selection highlights change through a shared Handler 100 ms after a click. For shadow images,
 * the applied shadow and selectedIndex also change in that same delayed step.
 * syncAlignmentWithText copies state from the text's drawer back into the controls.
 */
package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.lib.instatextview.edit.TextFixedView;
import org.fenlavo.lib.instatextview.text.TextLayout.ShadowPosition;
import org.fenlavo.lib.instatextview.text.TextLayout.TextAlign;
import org.fenlavo.lib.instatextview.utils.SelectorImageView;

import photoeditor.collagemaker.blur.R;

public class SettingView extends FrameLayout {

	private ShadowSeekBar shadowSeekBar;
	private SelectorImageView rightAlignImg;
	private SelectorImageView centreAlignImg;
	private SelectorImageView leftAlignImg;
	private SelectorImageView noneImg;
	private SelectorImageView centerImg;
	private SelectorImageView rightImg;
	private SelectorImageView rightBottomImg;
	private SelectorImageView bottomImg;
	private SelectorImageView leftBottomImg;
	private TextFixedView textFixedView;
	private FrameLayout leftAlignFl;
	private FrameLayout rightAlignFl;
	private FrameLayout centreAlignFl;
	/**
	 * Static, so every instance shares one value; onSizeChanged copies firstText into text_1 and
	 * secondText into text_2.
	 */
	public static String firstText;
	public static String secondText;
	/**
	 * Applies centre alignment at once, then after 100 ms highlights only the centre button. The
	 * handler field is declared below, but it is read only when a click runs, and construction has
	 * initialized it by then.
	 */
	private OnClickListener centreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			textFixedView.setTextAlign(TextAlign.CENTER);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					leftAlignImg.setSelected(false);
					centreAlignImg.setSelected(true);
					rightAlignImg.setSelected(false);
				}
			}, 100);
		}
	};
	private Handler handler = new Handler();
	/**
	 * Same pattern as the centre listener: alignment now, highlight of the left button alone after
	 * 100 ms.
	 */
	private OnClickListener leftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			textFixedView.setTextAlign(TextAlign.LEFT);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					leftAlignImg.setSelected(true);
					centreAlignImg.setSelected(false);
					rightAlignImg.setSelected(false);
				}
			}, 100);
		}
	};
	private OnClickListener rightClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			textFixedView.setTextAlign(TextAlign.RIGHT);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					leftAlignImg.setSelected(false);
					centreAlignImg.setSelected(false);
					rightAlignImg.setSelected(true);
				}
			}, 100);
		}
	};
	/**
	 * shadowImgs and alignValues are parallel arrays, so image i applies alignValues[i]; for
	 * example, index 3 is rightBottomImg and RIGHT_BOTTOM.
	 */
	private SelectorImageView[] shadowImgs;
	/**
	 * Index into shadowImgs of the highlighted shadow image. It starts at 3, so rightBottomImg is
	 * highlighted at start, though no shadow is sent to the text then.
	 */
	private int selectedIndex = 3;
	private ShadowPosition[] alignValues;

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SettingView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout to this view, so the findViewById calls below resolve
		// inside it.
		layoutInflater.inflate(R.layout.pcb_edit_setting_view, this, true);
		shadowSeekBar = (ShadowSeekBar) findViewById(R.id.shadow_seek_bar);
		leftAlignFl = (FrameLayout) findViewById(R.id.alignment_left_fl);
		centreAlignFl = (FrameLayout) findViewById(R.id.alignment_centre_fl);
		rightAlignFl = (FrameLayout) findViewById(R.id.alignment_right_fl);
		leftAlignImg = (SelectorImageView) findViewById(R.id.alignment_left_img);
		centreAlignImg = (SelectorImageView) findViewById(R.id.alignment_centre_img);
		rightAlignImg = (SelectorImageView) findViewById(R.id.alignment_right_img);
		noneImg = (SelectorImageView) findViewById(R.id.imgnone);
		centerImg = (SelectorImageView) findViewById(R.id.imgcenter);
		rightImg = (SelectorImageView) findViewById(R.id.imgr);
		rightBottomImg = (SelectorImageView) findViewById(R.id.imgrb);
		bottomImg = (SelectorImageView) findViewById(R.id.imgb);
		leftBottomImg = (SelectorImageView) findViewById(R.id.imglb);

		leftAlignFl.setOnClickListener(leftClickListener);
		leftAlignImg.setOnClickListener(leftClickListener);

		centreAlignFl.setOnClickListener(centreClickListener);
		centreAlignImg.setOnClickListener(centreClickListener);

		rightAlignFl.setOnClickListener(rightClickListener);
		rightAlignImg.setOnClickListener(rightClickListener);

		leftAlignImg
				.setImgPath("text/text_ui/pcb_img_alignment_left.png");
		leftAlignImg
				.setImgPressedPath("text/text_ui/pcb_img_alignment_left_pressed.png");

		centreAlignImg
				.setImgPath("text/text_ui/pcb_img_alignment_center.png");
		centreAlignImg
				.setImgPressedPath("text/text_ui/pcb_img_alignment_center_pressed.png");

		rightAlignImg
				.setImgPath("text/text_ui/pcb_img_alignment_right.png");
		rightAlignImg
				.setImgPressedPath("text/text_ui/pcb_img_alignment_right_pressed.png");

		noneImg.setImgID(R.drawable.pcb_imgnone1);
		noneImg.setImgPressedID(R.drawable.pcb_imgnone);

		centerImg.setImgID(R.drawable.pcb_imgcenter1);
		centerImg.setImgPressedID(R.drawable.pcb_imgcenter);

		rightImg.setImgID(R.drawable.pcb_imgr1);
		rightImg.setImgPressedID(R.drawable.pcb_imgr);

		rightBottomImg.setImgID(R.drawable.pcb_imgrb1);
		rightBottomImg.setImgPressedID(R.drawable.pcb_imgrb);

		bottomImg.setImgID(R.drawable.pcb_imgb1);
		bottomImg.setImgPressedID(R.drawable.pcb_imgb);

		leftBottomImg.setImgID(R.drawable.pcb_imglb1);
		leftBottomImg.setImgPressedID(R.drawable.pcb_imglb);

		shadowImgs = new SelectorImageView[] { noneImg, centerImg, rightImg,
				rightBottomImg, bottomImg, leftBottomImg };
		alignValues = new ShadowPosition[] { ShadowPosition.NONE,
				ShadowPosition.CENTER, ShadowPosition.RIGHT,
				ShadowPosition.RIGHT_BOTTOM, ShadowPosition.BOTTOM,
				ShadowPosition.LEFT_BOTTOM };
		// Called only after every image path and resource ID above has been set.
		leftAlignImg.initImages();
		centreAlignImg.initImages();
		rightAlignImg.initImages();
		noneImg.initImages();
		centerImg.initImages();
		rightImg.initImages();
		rightBottomImg.initImages();
		bottomImg.initImages();
		leftBottomImg.initImages();

		// Initial highlights are shadow image 3 and left alignment; the text itself is not changed
		// here.
		shadowImgs[selectedIndex].setSelected(true);

		leftAlignImg.setSelected(true);

		// Each of the six images passes its own index in shadowImgs, which setimgshow maps through
		// alignValues.
		noneImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setimgshow(0);
			}
		});

		centerImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setimgshow(1);
			}
		});

		rightImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setimgshow(2);

			}
		});

		rightBottomImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setimgshow(3);

			}
		});

		bottomImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setimgshow(4);

			}
		});

		leftBottomImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setimgshow(5);

			}
		});

		// Seek bar positions 0 to 9 map to ten shadow positions, applied at once with no delay,
		// and any other position is ignored. This scale differs from the six images: position 2
		// gives TOP, while image 2 gives RIGHT.
		shadowSeekBar
				.setListener(new ShadowSeekBar.OnPositionChangedListener() {

					@Override
					public void onPositionChanged(int position) {
						switch (position) {
						case 0:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.NONE);
							break;
						case 1:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.CENTER);
							break;
						case 2:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.TOP);
							break;
						case 3:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.RIGHT_TOP);
							break;
						case 4:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.RIGHT);
							break;
						case 5:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.RIGHT_BOTTOM);
							break;
						case 6:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.BOTTOM);
							break;
						case 7:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.LEFT_BOTTOM);
							break;
						case 8:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.LEFT);
							break;
						case 9:
							textFixedView
									.setPaintShadowLayer(ShadowPosition.LEFT_TOP);
							break;

						default:
							break;
						}
					}
				});

	}

	/**
	 * Selects shadow image i after 100 ms. Clicking the current image only keeps it highlighted.
	 * Any other index unhighlights the old image, highlights i, applies alignValues[i] to the text
	 * and records i. selectedIndex is read when the runnable runs, not when it is posted.
	 */
	private void setimgshow(final int i) {
		if (i == selectedIndex) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					shadowImgs[i].setSelected(true);
				}
			}, 100);
		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					shadowImgs[selectedIndex].setSelected(false);
					shadowImgs[i].setSelected(true);
					textFixedView.setPaintShadowLayer(alignValues[i]);
					selectedIndex = i;
				}
			}, 100);
		}
	}

	/**
	 * Must be called before any control is used or syncAlignmentWithText runs, since those paths
	 * dereference textFixedView.
	 */
	public void setTextFixedView(TextFixedView textFixedView) {
		this.textFixedView = textFixedView;
	}

	/**
	 * Matches alignment against each alignValues name, so "BOTTOM" selects index 4. A name outside
	 * the six, or null, selects nothing, because equals returns false.
	 */
	public void setpos(String alignment) {
		for (int i = 0; i < alignValues.length; i++) {
			if (alignValues[i].name().equals(alignment)) {
				setimgshow(i);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		TextView text1 = (TextView) findViewById(R.id.text_1);
		TextView text2 = (TextView) findViewById(R.id.text_2);

		// Shrink the rows on small screens
		if (DensityUtil.getScreenWidth(getContext()) <= 480) {

			// On screens DensityUtil reports as at most 480 wide, the ll_1 row becomes dip2px of
			// 70, ll_3 becomes 40, and both labels become 30.
			View linearLayout = findViewById(R.id.ll_1);
			LayoutParams lp = (LayoutParams) linearLayout.getLayoutParams();
			lp.height = DensityUtil.dip2px(getContext(), 70);
			linearLayout.setLayoutParams(lp);

			lp = (LayoutParams) text1.getLayoutParams();
			lp.height = DensityUtil.dip2px(getContext(), 30);
			text1.setLayoutParams(lp);
			// Takes the last typeface of InstaTextView's list.
			text1.setTypeface((Typeface) InstaTextView.getTfList().get(InstaTextView.getTfList().size() - 1));

			linearLayout = findViewById(R.id.ll_3);
			lp = (LayoutParams) linearLayout.getLayoutParams();
			lp.height = DensityUtil.dip2px(getContext(), 40);
			linearLayout.setLayoutParams(lp);

			lp = (LayoutParams) text2.getLayoutParams();
			lp.height = DensityUtil.dip2px(getContext(), 30);
			text2.setLayoutParams(lp);
			text2.setTypeface((Typeface) InstaTextView.getTfList().get(InstaTextView.getTfList().size() - 1));
		}

		// Runs on every size change, whatever the screen width. If a static text is null, setText
		// leaves that label empty.
		text1.setText(firstText);
		text2.setText(secondText);

	}

	public void syncAlignmentWithText() {
		// Moves the seek bar to the index of the drawer's shadow position within
		// ShadowPosition.values(), stopping at the first match.
		ShadowPosition sp = textFixedView.getTextDrawer().getShadowPosition();
		for (int i = 0; i < ShadowPosition.values().length; i++) {
			if (sp == ShadowPosition.values()[i]) {
				shadowSeekBar.setNowPosition(i);
				break;
			}
		}
		// Highlights only the button matching the drawer's alignment, and does so immediately
		// rather than after the 100 ms delay used by clicks. Any other alignment value leaves the
		// buttons unchanged.
		switch (textFixedView.getTextDrawer().getTextAlign()) {
		case LEFT:
			leftAlignImg.setSelected(true);
			centreAlignImg.setSelected(false);
			rightAlignImg.setSelected(false);
			break;
		case CENTER:
			leftAlignImg.setSelected(false);
			centreAlignImg.setSelected(true);
			rightAlignImg.setSelected(false);
			break;
		case RIGHT:
			leftAlignImg.setSelected(false);
			centreAlignImg.setSelected(false);
			rightAlignImg.setSelected(true);
			break;
		}
	}

	/**
	 * Resets only the seek bar; the shadow images and selectedIndex keep their state.
	 */
	public void resetShadowSeekBar() {
		shadowSeekBar.reset();
	}

}
