/*
 * Acts as the keyboard target for a TextLayout. A TextWatcher copies each edit into the drawer,
 * and onDraw paints the drawer centred in the view, with the caret derived from the drawer's
 * character rects. The style setters forward to the drawer and redraw, and they do nothing while
 * no drawer is set. A Handler flips the caret every half second, but only after onShown; onHidden
 * stops it.
 */
package org.fenlavo.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import org.fenlavo.lib.instatextview.text.TextLayout;
import org.fenlavo.lib.instatextview.text.TextLayout.ShadowPosition;
import org.fenlavo.lib.instatextview.text.TextLayout.TextAlign;
import org.fenlavo.lib.instatextview.text.TextOverlay;
import org.fenlavo.lib.util.DensityUtil;

/**
 * Takes the typed text into the text drawer being edited and draws that drawer in its middle,
 * with a blinking caret after the last character while the caret flag is on. The edit text's own
 * text is never drawn.
 */
public class TextFixedView extends EditText {

	/**
	 * Half a blink period: the caret is on for 500 ms, then off for 500 ms.
	 */
	private static final long CARET_BLINK_MS = 500;

	private TextLayout textDrawer;
	private boolean showCaretFlag = true;
	/**
	 * The blink phase; the caret is drawn only when both this and showCaretFlag are true.
	 */
	private boolean caretOn = true;
	/**
	 * Checked before each reschedule, so a blink already running when onHidden is called does not
	 * post again.
	 */
	private boolean shown = false;
	/**
	 * Set while the field is loaded from the drawer, so the watcher skips that change.
	 */
	private boolean settingText = false;
	private Paint caretPaint;
	private Handler handler = new Handler();
	private Runnable blink = new Runnable() {
		@Override
		public void run() {
			caretOn = !caretOn;
			invalidate();
			if (shown) {
				// The runnable posts itself again, which keeps one blink chain running while
				// shown.
				handler.postDelayed(this, CARET_BLINK_MS);
			}
		}
	};

	public TextFixedView(Context context) {
		super(context);
		init();
	}

	public TextFixedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextFixedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		caretPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		caretPaint.setColor(Color.WHITE);
		// 2 dp converted to pixels for the caret line.
		caretPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
		setBackgroundColor(Color.TRANSPARENT);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText fires this watcher, so without the settingText check, loading a drawer
				// would write its own text back and lay it out again.
				if (textDrawer != null && !settingText) {
					textDrawer.setText(s.toString());
					invalidate();
				}
			}
		});
	}

	public TextLayout getTextDrawer() {
		return textDrawer;
	}

	/**
	 * Shows the drawer's text in the edit field, caret at the end; null lets go of the drawer.
	 */
	public void setTextDrawer(TextLayout textDrawer) {
		this.textDrawer = textDrawer;
		if (textDrawer != null) {
			settingText = true;
			setText(textDrawer.getText());
			// Puts the field's cursor at the end, matching onDraw, which only ever draws the caret
			// after the last character.
			setSelection(length());
			settingText = false;
		}
		invalidate();
	}

	public boolean isShowCaretFlag() {
		return showCaretFlag;
	}

	public void setShowCaretFlag(boolean showCaretFlag) {
		this.showCaretFlag = showCaretFlag;
		invalidate();
	}

	public void onShown() {
		shown = true;
		// Clears any pending blink first, so repeated onShown calls do not stack runnables and
		// speed up the blink.
		handler.removeCallbacks(blink);
		handler.postDelayed(blink, CARET_BLINK_MS);
	}

	public void onHidden() {
		shown = false;
		handler.removeCallbacks(blink);
	}

	public void refreshText() {
		if (textDrawer != null) {
			// Copies the field's current text into the drawer directly, without going through the
			// watcher.
			textDrawer.setText(getText().toString());
		}
		invalidate();
	}

	/**
	 * Does not call super, so the field's own text colour is never changed; without a drawer this
	 * does nothing.
	 */
	@Override
	public void setTextColor(int color) {
		if (textDrawer != null) {
			textDrawer.setTextColor(color);
			invalidate();
		}
	}

	public void setTextAlpha(int alpha) {
		if (textDrawer != null) {
			textDrawer.setTextAlpha(alpha);
			invalidate();
		}
	}

	public void setShaderBitmap(Bitmap bitmap) {
		if (textDrawer != null) {
			textDrawer.setShaderBitmap(bitmap);
			invalidate();
		}
	}

	public void setBgAlpha(int alpha) {
		if (textDrawer != null) {
			textDrawer.setBgAlpha(alpha);
			invalidate();
		}
	}

	public void setTextAlign(TextAlign align) {
		if (textDrawer != null) {
			textDrawer.setTextAlign(align);
			invalidate();
		}
	}

	public void setTextTypeface(Typeface typeface) {
		if (textDrawer != null) {
			textDrawer.setTypeface(typeface);
			invalidate();
		}
	}

	public void setPaintShadowLayer(ShadowPosition position) {
		if (textDrawer != null) {
			textDrawer.setPaintShadowLayer(position);
			invalidate();
		}
	}

	public void addElements(TextOverlay.ImageElement imageElement,
			TextOverlay.SubscriptElement subscriptElement, TextOverlay.MirroredElement mirroredElement,
			TextOverlay.SuperscriptElement superscriptElement, TextOverlay.ReflectionElement reflectionElement) {
		if (textDrawer != null) {
			textDrawer.setDecorations(imageElement, subscriptElement, mirroredElement,
					superscriptElement, reflectionElement);
			invalidate();
		}
	}

	/** Removes the decorations (the background box). */
	public void clear() {
		if (textDrawer != null) {
			textDrawer.clearDecorations();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (textDrawer == null) {
			return;
		}
		Rect r = textDrawer.getTextRect();
		// Centres the text rect in the view: a view 1080 wide and a rect 400 wide give x = 340.
		int x = (getWidth() - r.width()) / 2;
		int y = (getHeight() - r.height()) / 2;
		textDrawer.draw(canvas, x, y);
		if (showCaretFlag && caretOn) {
			Rect[] rects = textDrawer.getCharRects();
			String text = textDrawer.getText();
			float lineHeight = textDrawer.getLineHeight();
			// A limit of -1 keeps trailing empty strings, so "ab\n" counts 2 lines and the caret
			// moves to the empty second line.
			int lines = text.split("\n", -1).length;
			float caretX = x;
			// After a trailing newline, or with no characters at all, the caret starts an empty
			// line placed by the alignment: the rect's left edge, its middle or its right edge.
			if (text.endsWith("\n") || rects.length == 0) {
				if (textDrawer.getTextAlign() == TextAlign.CENTER) {
					caretX = x + r.width() / 2f;
				} else if (textDrawer.getTextAlign() == TextAlign.RIGHT) {
					caretX = x + r.width();
				}
			} else {
				// Otherwise the caret goes at the right ink edge of the last character; character
				// rects are relative to the text rect, so x is added.
				caretX = x + rects[rects.length - 1].right;
			}
			// The caret spans the last line: with 3 lines, a lineHeight of 50 and y = 100, it runs
			// from 200 to 250.
			float top = y + (lines - 1) * lineHeight;
			canvas.drawLine(caretX, top, caretX, top + lineHeight, caretPaint);
		}
	}
}
