/*
 * Builds a full-screen editor that wraps a TextFixedView and adds a bottom bar to switch between
 * the soft keyboard, a font list, a color panel and a settings panel. startEditing hands a
 * TextLayout to the editor, opens the keyboard and syncs every panel to that layout. The finish
 * button, or a keyboard close detected in onSizeChanged, passes the layout back to the attached
 * InstaTextView. The bar works as a single selection: hideAllPanels clears every button, hides
 * every panel and the keyboard, and each click listener then shows only its own choice.
 * setInstaTextView must be called first, or edits are never passed on.
 */
package org.fenlavo.lib.instatextview.edit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.fenlavo.lib.instatextview.text.TextLayout;
import org.fenlavo.lib.instatextview.textview.EditColorView;
import org.fenlavo.lib.instatextview.textview.InstaTextView;
import org.fenlavo.lib.instatextview.textview.SettingView;
import org.fenlavo.lib.instatextview.utils.SelectorImageView;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

public class EditTextView extends FrameLayout {

	View rootView;
	private FrameLayout editLayout;
	private FrameLayout listLayout;
	private View keyButton;
	private View typefaceButton;
	private View bottomColorButton;
	private View settingButton;
	private View finishButton;
	private ListView fontListView;
	private FontListAdapter fontAdapter;
	private TextFixedView editText;
	private RelativeLayout settingLayout;
	private EditColorView colorView;
	private SettingView settingView;
	private SelectorImageView keyImageView;
	private SelectorImageView typefaceImageView;
	private SelectorImageView colorImageView;
	private SelectorImageView settingImageView;
	/**
	 * Created on the constructing thread. It defers the layout work in onSizeChanged and delays
	 * the text refresh in startEditing.
	 */
	private Handler handler = new Handler();
	/**
	 * Stays false until the first deferred size pass. That first pass always gives a keyboard
	 * height of 0, because originalHeight was just set from the same height, so it must not be
	 * read as the keyboard closing.
	 */
	private boolean sizeInitialized = false;
	private InputMethodManager inputMethodManager;
	private String shadowLayerName;
	private RelativeLayout bgLayout;
	private InstaTextView instaTextView;
	/**
	 * The resize handler acts only while this is true. hideAllPanels clears it, so a resize caused
	 * by switching to a panel is not taken as the keyboard closing.
	 */
	private boolean keyboardShown = true;
	/**
	 * The height from the first onSizeChanged call. It is the reference that every later height is
	 * subtracted from.
	 */
	private int originalHeight = 0;

	public EditTextView(Context context) {
		super(context);
		initViews();
	}

	public EditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public EditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Always returns true, so every touch that reaches this panel is consumed and never falls
	 * through to views beneath it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params of the XML root are dropped. The view is
		// added further down with explicit MATCH_PARENT params.
		rootView = inflater.inflate(R.layout.pcb_edit_text_view, null);
		editLayout = (FrameLayout) rootView.findViewById(R.id.edit_layout);
		listLayout = (FrameLayout) rootView.findViewById(R.id.list_layout);
		keyButton = rootView.findViewById(R.id.bottom_key);
		typefaceButton = rootView.findViewById(R.id.bottom_typeface);
		bottomColorButton = rootView.findViewById(R.id.bottom_color);
		settingButton = rootView.findViewById(R.id.bottom_setting);
		finishButton = rootView.findViewById(R.id.bottom_finish);

		fontListView = (ListView) rootView.findViewById(R.id.font_list_view);
		editText = (TextFixedView) rootView.findViewById(R.id.editText1);
		keyImageView = (SelectorImageView) rootView.findViewById(R.id.image_key);
		// The pressed image path is the same as the normal one, so the icon does not change when
		// pressed.
		keyImageView.setImgPath("text/text_ui/pcb_img_keyboard.png");
		keyImageView.setImgPressedPath("text/text_ui/pcb_img_keyboard.png");
		keyImageView.loadImage();

		typefaceImageView = (SelectorImageView) rootView.findViewById(R.id.image_typeface);
		typefaceImageView.setImgPath("text/text_ui/pcb_img_text.png");
		typefaceImageView.setImgPressedPath("text/text_ui/pcb_img_text.png");
		typefaceImageView.loadImage();

		colorImageView = (SelectorImageView) rootView.findViewById(R.id.image_color);
		colorImageView.setImgPath("text/text_ui/pcb_img_color.png");
		colorImageView.setImgPressedPath("text/text_ui/pcb_img_color.png");
		colorImageView.loadImage();

		settingImageView = (SelectorImageView) rootView.findViewById(R.id.image_setting);
		settingImageView.setImgPath("text/text_ui/pcb_img_edit.png");
		settingImageView.setImgPressedPath("text/text_ui/pcb_img_edit.png");
		settingImageView.loadImage();

		inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		OnClickListener keyClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel switch runs only when the button is not already selected. A repeated
				// tap changes nothing but is still reported below.
				if (!keyButton.isSelected()) {
					hideAllPanels();
					// hideAllPanels closes the keyboard and clears keyboardShown, so the keyboard
					// must be reopened and the flag set again after it.
					inputMethodManager.showSoftInput(editText, 0);
					keyboardShown = true;

					keyButton.setSelected(true);
					if (!editText.isShowCaretFlag()) {
						editText.setShowCaretFlag(true);
					}
				}

				// Every tap is reported to the shared listener under "TextWidget", with the
				// "editButton" key naming the button.
				if (InstaTextView.eventListener != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("editButton", "key");
					InstaTextView.eventListener.onEvent("TextWidget", map);
				}

			}
		};
		OnClickListener fontClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!typefaceButton.isSelected()) {
					hideAllPanels();
					if (fontListView != null)
						fontListView.setVisibility(View.VISIBLE);
					typefaceButton.setSelected(true);
					if (editText.isShowCaretFlag()) {
						editText.setShowCaretFlag(false);
					}
				}

				if (InstaTextView.eventListener != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("editButton", "Font");
					InstaTextView.eventListener.onEvent("TextWidget", map);
				}
			}
		};
		OnClickListener finishClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current drawer is read before stopEditing detaches it from the editor.
				stopEditing(editText.getTextDrawer());
			}
		};
		OnClickListener settingClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!settingButton.isSelected()) {
					hideAllPanels();
					if (settingLayout != null)
						settingLayout.setVisibility(View.VISIBLE);
					settingButton.setSelected(true);
					if (editText.isShowCaretFlag()) {
						editText.setShowCaretFlag(false);
					}
				}

				if (InstaTextView.eventListener != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("editButton", "pcb_setting");
					InstaTextView.eventListener.onEvent("TextWidget", map);
				}
			}
		};
		OnClickListener colorClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bottomColorButton.isSelected()) {
					hideAllPanels();
					// Reveals the color panel container found in initColorView.
					bgLayout.setVisibility(View.VISIBLE);
					bottomColorButton.setSelected(true);
					if (editText.isShowCaretFlag()) {
						editText.setShowCaretFlag(false);
					}
				}
				if (InstaTextView.eventListener != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("editButton", "color");
					InstaTextView.eventListener.onEvent("TextWidget", map);
				}

			}
		};

		keyButton.setOnClickListener(keyClickListener);
		typefaceButton.setOnClickListener(fontClickListener);
		finishButton.setOnClickListener(finishClickListener);
		bottomColorButton.setOnClickListener(colorClickListener);
		settingButton.setOnClickListener(settingClickListener);

		// Each icon shares its button's listener, so tapping the icon or the area around it does
		// the same thing.
		keyImageView.setOnClickListener(keyClickListener);
		typefaceImageView.setOnClickListener(fontClickListener);
		colorImageView.setOnClickListener(colorClickListener);
		settingImageView.setOnClickListener(settingClickListener);

		// Starts the edit area at full screen size. onSizeChanged later replaces this with the
		// view's real size.
		LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
				DensityUtil.getScreenWidthPx(getContext()),
				DensityUtil.getScreenHeightPx(getContext()));
		editLayout.setLayoutParams(editLayoutParams);
		// Runs after editText is found, because each of these hands editText to its panel or
		// adapter.
		initColorView();
		initFontList();
		initSettingView();
		addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		rootView.requestLayout();
	}

	private void initFontList() {
		fontAdapter = new FontListAdapter(getContext());
		fontAdapter.setTextFixedView(editText);
		fontListView.setAdapter(fontAdapter);
	}

	private void initColorView() {
		bgLayout = (RelativeLayout) rootView.findViewById(R.id.bg_layout);
		colorView = (EditColorView) rootView.findViewById(R.id.edit_color_view);
		colorView.setColorListener(editText);
	}

	private void initSettingView() {
		settingLayout = (RelativeLayout) rootView.findViewById(R.id.setting_layout);
		settingView = (SettingView) rootView.findViewById(R.id.edit_setting_view);
		settingView.setTextFixedView(editText);
	}

	/**
	 * Resets the bar to an empty state: no panel visible, no button selected and the keyboard
	 * closed.
	 */
	private void hideAllPanels() {
		if (fontListView != null)
			fontListView.setVisibility(View.GONE);
		if (bgLayout != null)
			bgLayout.setVisibility(View.GONE);
		if (settingLayout != null) {
			settingLayout.setVisibility(View.GONE);
		}
		keyButton.setSelected(false);
		typefaceButton.setSelected(false);
		bottomColorButton.setSelected(false);
		settingButton.setSelected(false);

		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		keyboardShown = false;
	}

	/**
	 * Copies the state of the editor's current TextLayout into the font list, color view and
	 * settings view. It needs a drawer already set, so startEditing calls it only after
	 * setTextDrawer.
	 */
	private void refreshEditors() {
		if (fontAdapter != null) {
			fontAdapter.setSelectedPosition(editText.getTextDrawer().getTypefaceIndex());
		}
		if (colorView != null) {
			colorView.syncFromTextDrawer();
		}

		if (settingView != null) {
			settingView.syncAlignmentWithText();
		}

	}

	@Override
	protected void onSizeChanged(final int width, final int height, int oldwidth, int oldheight) {
		super.onSizeChanged(width, height, oldwidth, oldheight);
		DebugLog.debug("Test", "onSizeChanged: w:" + width + " h:" + height);
		if (originalHeight == 0) {
			originalHeight = height;
		}
		// Posted so the layout params change after the current layout pass, not inside it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (inputMethodManager != null && keyboardShown) {
					// Skips the pass when no view is active in the input method.
					if (!inputMethodManager.isActive()) {
						return;
					}

					editLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

					// Height taken by the soft keyboard; 0 once it has been closed
					int keyboardHeight = originalHeight - height;
					if (sizeInitialized && getVisibility() == View.VISIBLE) {
						if (keyboardHeight == 0) {
							applyTextChanges();
						}
					}

					if (!sizeInitialized) {
						sizeInitialized = true;
					}
					// Gives the panel area the keyboard's height, so a panel shown in place of the
					// keyboard fills the same space. It collapses to 0 once the keyboard is gone.
					listLayout.setLayoutParams(new LinearLayout.LayoutParams(width, keyboardHeight));
				}
			}
		});
	}

	/**
	 * A null drawer is ignored, and the editor keeps its current state.
	 */
	public void startEditing(TextLayout textDrawer) {
		if (textDrawer != null) {
			editText.setTextDrawer(textDrawer);

			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			inputMethodManager.showSoftInput(editText, 0);
			keyboardShown = true;
			keyButton.setSelected(true);
			refreshEditors();
			if (!editText.isShowCaretFlag()) {
				editText.setShowCaretFlag(true);
			}

			editText.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
			// The shadow layer's enum name is what positions the settings view's shadow control.
			shadowLayerName = textDrawer.getPaintShadowLayer().name();
			if (settingView != null) {
				settingView.setpos(shadowLayerName);
			}
			invalidate();

			// Refreshes the editor's text 300 ms later, after the focus and keyboard changes above
			// have been handled.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					editText.refreshText();
				}
			}, 300l);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			editText.onShown();
			resetSettingView();
		} else if (visibility == View.INVISIBLE) {
			editText.onHidden();
			if (settingView != null) {
				settingView.resetShadowSeekBar();
			}
			keyImageView.recycleImage();
			typefaceImageView.recycleImage();
			colorImageView.recycleImage();
			settingImageView.recycleImage();
		} else if (visibility == View.GONE) {
			editText.onHidden();
		}
	}

	public void resetSettingView() {
		if (settingView != null) {
			settingView.resetShadowSeekBar();
		}
	};

	/**
	 * Detaches the drawer from the editor and closes everything before handing the given drawer to
	 * the InstaTextView.
	 */
	public void stopEditing(TextLayout textDrawer) {
		editText.setTextDrawer(null);
		hideAllPanels();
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
	 * Called when the keyboard closes. It applies the text, hides the editor and redraws the text.
	 */
	public void applyTextChanges() {
		// Unlike stopEditing, this leaves the drawer attached to the editor and also asks the
		// InstaTextView to redraw.
		if (instaTextView != null) {
			instaTextView.applyEditedText(editText.getTextDrawer());
			instaTextView.hideEditView();
			instaTextView.refreshTextView();
		}
	}
}
