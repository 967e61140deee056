package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fenlavo.lib.instatextview.edit.EditTextView;
import org.fenlavo.lib.instatextview.provider.FontProvider;
import org.fenlavo.lib.instatextview.text.TextLayout;

import pic.blur.collage.application.PicCollageApplication;

/**
 * The text overlay of the editor: it holds the full-screen EditTextView and the view that shows
 * the finished text on the sticker canvas. setTextLayout opens the editor on a text; finishing
 * (the finish button or closing the keyboard) applies the text and fires onFinish.
 */
public class InstaTextView extends FrameLayout {

	/** Told which editor button was used. */
	public interface EventListener {
		void onEvent(String name, Map<String, String> params);
	}

	public interface FinishEditCallback {
		void onCancel();

		void onFinish();
	}

	/**
	 * Static, so one listener serves every instance.
	 */
	public static EventListener eventListener;

	/**
	 * One typeface per font of the FontProvider, in its order; an online font not downloaded yet
	 * is null until the download puts its typeface in.
	 */
	private static List<Typeface> tfList;

	private EditTextView editTextView;
	private ShowTextStickerView showTextView;
	private FinishEditCallback finishEditCallback;
	private boolean editing = false;

	public InstaTextView(Context context) {
		super(context);
		initViews();
	}

	public InstaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		initTfList(getContext());
		showTextView = new ShowTextStickerView(getContext());
		addView(showTextView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		editTextView = new EditTextView(getContext());
		editTextView.setInstaTextView(this);
		// GONE, not INVISIBLE: hiding with INVISIBLE recycles the editor's icons.
		editTextView.setVisibility(View.GONE);
		addView(editTextView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * Built once per process and shared. A null context leaves it unbuilt, so a later call can try
	 * again.
	 */
	private static void initTfList(Context context) {
		if (tfList != null || context == null) {
			return;
		}
		FontProvider provider = new FontProvider();
		List<Typeface> list = new ArrayList<Typeface>();
		for (int i = 0; i < provider.getCount(); i++) {
			// Position i must stay the font at position i of FontProvider, the index the text
			// drawer stores as its typeface index.
			list.add(provider.getFont(i).loadTypeface(context));
		}
		// Assigned only when complete, so getTfList never hands out a half-filled list.
		tfList = list;
	}

	public static List<Typeface> getTfList() {
		if (tfList == null) {
			// Falls back to the application context when no InstaTextView has been built; if that
			// context is null, the result is null.
			initTfList(PicCollageApplication.appContext);
		}
		return tfList;
	}

	public void setFinishEditTextCall(FinishEditCallback callback) {
		finishEditCallback = callback;
	}

	/** Opens the editor on the given text. */
	public void setTextLayout(TextLayout textLayout) {
		// hideEditView only acts while this flag is set, so onFinish fires once per opened editor.
		editing = true;
		editTextView.setVisibility(View.VISIBLE);
		editTextView.startEditing(textLayout);
	}

	/** Puts the edited text on the sticker canvas. */
	public void applyEditedText(TextLayout textLayout) {
		showTextView.applyText(textLayout);
	}

	/** Hides the editor and tells the callback that editing finished. */
	public void hideEditView() {
		if (!editing) {
			return;
		}
		editing = false;
		editTextView.setVisibility(View.GONE);
		if (finishEditCallback != null) {
			finishEditCallback.onFinish();
		}
	}

	public void refreshTextView() {
		showTextView.refresh();
	}

	public boolean isEditing() {
		return editing;
	}

	public ShowTextStickerView getShowTextView() {
		return showTextView;
	}

	public void release() {
		// Dropping the callback first means no onFinish can fire after release.
		finishEditCallback = null;
		editing = false;
		removeAllViews();
	}
}
