package org.fenlavo.lib.instatextview.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import org.fenlavo.lib.util.DensityUtil;

/**
 * The text of one text sticker and everything that shapes it: paint, outline, alignment, shadow,
 * the palette or texture indexes chosen in the editor and the decorations around it. It lays the
 * text out line by line and keeps one rect per character (newlines have none), relative to the
 * top left corner of the text rect.
 */
public class TextLayout {

	public enum TextAlign {
		LEFT, CENTER, RIGHT
	}

	/**
	 * The ordinal is the shadow seek bar position and matches text/shadows/pcb_01..10.
	 */
	public enum ShadowPosition {
		NONE, CENTER, TOP, RIGHT_TOP, RIGHT, RIGHT_BOTTOM, BOTTOM, LEFT_BOTTOM, LEFT, LEFT_TOP
	}

	public enum UnderlineStyle {
		NONE, SINGLE, DOUBLE, DASHED
	}

	/**
	 * Black at alpha 0x99, 153 of 255.
	 */
	private static final int SHADOW_COLOR = 0x99000000;

	private Context context;
	private String text = "";
	private Paint paint;
	private Paint outlinePaint;
	private boolean outlined = false;
	private UnderlineStyle underlineStyle = UnderlineStyle.NONE;
	private TextAlign textAlign = TextAlign.LEFT;
	private ShadowPosition shadowPosition = ShadowPosition.NONE;
	private Rect textRect = new Rect();
	private Rect[] charRects = new Rect[0];
	private Rect[] charBounds = new Rect[0];
	private float lineHeight;
	private int typefaceIndex = 0;
	private int textColorIndex = 0;
	private int bgColorIndex = -1;
	private int textAlpha = 255;
	private int bgAlpha = 255;
	private boolean leftDot;
	private TextOverlay overlay;
	private UnderlineRenderer renderer;

	public TextLayout(Context context, String text) {
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(DensityUtil.dip2px(context, 40));
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(Color.BLACK);
		overlay = new TextOverlay(this);
		renderer = new UnderlineRenderer(this);
		setText(text);
	}

	public Context getContext() {
		return context;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// Null becomes "", so getText never returns null; callers split and measure it directly.
		this.text = text == null ? "" : text;
		layout();
	}

	public Paint getPaint() {
		return paint;
	}

	public Paint getOutlinePaint() {
		return outlinePaint;
	}

	public boolean isOutlined() {
		return outlined;
	}

	public float getTextSize() {
		return paint.getTextSize();
	}

	public Rect getTextRect() {
		return textRect;
	}

	public Rect[] getCharRects() {
		return charRects;
	}

	public Rect[] getCharBounds() {
		return charBounds;
	}

	/** Height of one line, for the caret. */
	public float getLineHeight() {
		return lineHeight;
	}

	public UnderlineStyle getUnderlineStyle() {
		return underlineStyle;
	}

	public TextAlign getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(TextAlign textAlign) {
		this.textAlign = textAlign;
		layout();
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
		layout();
	}

	public int getTypefaceIndex() {
		return typefaceIndex;
	}

	/** Sets the typeface index, the position of the font in the font list. */
	public void j(int typefaceIndex) {
		this.typefaceIndex = typefaceIndex;
	}

	public int getTextColorIndex() {
		return textColorIndex;
	}

	public void setTextColorIndex(int textColorIndex) {
		this.textColorIndex = textColorIndex;
	}

	public int getBgColorIndex() {
		return bgColorIndex;
	}

	public void setBgColorIndex(int bgColorIndex) {
		this.bgColorIndex = bgColorIndex;
	}

	/** A palette colour: drops any texture shader and keeps the text alpha. */
	public void setTextColor(int color) {
		paint.setShader(null);
		paint.setColor(color);
		// setColor also replaces the alpha with the colour's own alpha, so the text alpha is
		// applied again afterwards.
		paint.setAlpha(textAlpha);
	}

	/** A texture fill, tiled over the text. */
	public void setShaderBitmap(Bitmap bitmap) {
		// Null keeps the current fill.
		if (bitmap == null) {
			return;
		}
		// White at the text alpha lets the texture show in its own colours with only the text
		// alpha applied.
		paint.setColor(Color.WHITE);
		paint.setAlpha(textAlpha);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
	}

	public int getTextAlpha() {
		return textAlpha;
	}

	public void setTextAlpha(int alpha) {
		textAlpha = alpha;
		paint.setAlpha(alpha);
	}

	public int getBgAlpha() {
		return bgAlpha;
	}

	public void setBgAlpha(int alpha) {
		bgAlpha = alpha;
		overlay.setAlpha(alpha);
	}

	public ShadowPosition getShadowPosition() {
		return shadowPosition;
	}

	public ShadowPosition getPaintShadowLayer() {
		return shadowPosition;
	}

	/**
	 * A shadow offset by a twentieth of the text size in the given direction; CENTER is a glow
	 * around the text without offset.
	 */
	public void setPaintShadowLayer(ShadowPosition position) {
		shadowPosition = position;
		// d is a twentieth of the text size: 120 px text gives a 6 px offset and blur radius, and
		// CENTER a 12 px glow. The shadow uses the size at call time, so it must be set again
		// after the size changes.
		float d = paint.getTextSize() / 20f;
		float dx = 0;
		float dy = 0;
		switch (position) {
		case NONE:
			paint.clearShadowLayer();
			return;
		case CENTER:
			paint.setShadowLayer(d * 2, 0, 0, SHADOW_COLOR);
			return;
		case TOP:
			dy = -d;
			break;
		case RIGHT_TOP:
			dx = d;
			dy = -d;
			break;
		case RIGHT:
			dx = d;
			break;
		case RIGHT_BOTTOM:
			dx = d;
			dy = d;
			break;
		case BOTTOM:
			dy = d;
			break;
		case LEFT_BOTTOM:
			dx = -d;
			dy = d;
			break;
		case LEFT:
			dx = -d;
			break;
		case LEFT_TOP:
			dx = -d;
			dy = -d;
			break;
		}
		paint.setShadowLayer(d, dx, dy, SHADOW_COLOR);
	}

	public void setLeftDot(boolean leftDot) {
		this.leftDot = leftDot;
	}

	public void setDecorations(TextOverlay.ImageElement imageElement,
			TextOverlay.SubscriptElement subscriptElement, TextOverlay.MirroredElement mirroredElement,
			TextOverlay.SuperscriptElement superscriptElement, TextOverlay.ReflectionElement reflectionElement) {
		overlay.addElements(imageElement, subscriptElement, mirroredElement, superscriptElement,
				reflectionElement);
		// Reapplies the background alpha so newly added elements take it too.
		overlay.setAlpha(bgAlpha);
		overlay.updateBounds();
	}

	public void clearDecorations() {
		overlay.clear();
	}

	/**
	 * The area drawn by draw(canvas, 0, 0): the text rect joined with the decorations.
	 */
	public Rect getDrawBounds() {
		overlay.updateBounds();
		Rect r = new Rect(textRect);
		Rect d = overlay.getBounds();
		// With no decorations the result is the text rect alone, with its corner at 0,0.
		if (!d.isEmpty()) {
			r.union(d);
		}
		return r;
	}

	/**
	 * Draws the decorations, then the text, with the top left corner of the text rect at x, y.
	 */
	public void draw(Canvas canvas, int x, int y) {
		overlay.updateBounds();
		overlay.draw(canvas, x, y);
		renderer.drawUnderlines(canvas, x, y);
	}

	/**
	 * Rebuilds the character rects: each line is placed by the alignment inside the widest line,
	 * each character at its advance along the line and its own ink bounds.
	 */
	private void layout() {
		// The outline follows the text's typeface and size, with a stroke a fifteenth of the size:
		// 120 px text gives an 8 px stroke.
		outlinePaint.setTypeface(paint.getTypeface());
		outlinePaint.setTextSize(paint.getTextSize());
		outlinePaint.setStrokeWidth(paint.getTextSize() / 15f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so this is the full height from ascent to descent.
		lineHeight = fm.descent - fm.ascent;
		// The -1 limit keeps trailing empty lines: "a\n" lays out as two lines and the rect is two
		// lines tall.
		String[] lines = text.split("\n", -1);
		float maxWidth = 0;
		int count = 0;
		for (String line : lines) {
			maxWidth = Math.max(maxWidth, paint.measureText(line));
			// Newlines are not counted, so rect i belongs to the i-th character that is not a
			// newline.
			count += line.length();
		}
		charRects = new Rect[count];
		charBounds = new Rect[count];
		int index = 0;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			float lineWidth = paint.measureText(line);
			float lineLeft = 0;
			if (textAlign == TextAlign.CENTER) {
				// With a widest line of 200 and a line of 120, CENTER starts that line at 40 and
				// RIGHT at 80.
				lineLeft = (maxWidth - lineWidth) / 2f;
			} else if (textAlign == TextAlign.RIGHT) {
				lineLeft = maxWidth - lineWidth;
			}
			// Line i's baseline is i line heights down plus the ascent, so the first line's ascent
			// touches the top at 0.
			int baseline = Math.round(i * lineHeight - fm.ascent);
			for (int k = 0; k < line.length(); k++) {
				// The pen sits at the width of the characters before k; the rect is that
				// character's ink bounds around the pen, which can be empty for a space.
				int penX = Math.round(lineLeft + paint.measureText(line, 0, k));
				Rect b = new Rect();
				paint.getTextBounds(line, k, k + 1, b);
				charBounds[index] = b;
				charRects[index] = new Rect(penX + b.left, baseline + b.top, penX + b.right,
						baseline + b.bottom);
				index++;
			}
		}
		// Rounded up to cover fractional widths; empty text gives width 0 and one line's height.
		textRect.set(0, 0, (int) Math.ceil(maxWidth), (int) Math.ceil(lines.length * lineHeight));
	}
}
