package org.fenlavo.lib.instatextview.text.sticker.core;

import android.graphics.Canvas;
import android.graphics.Rect;

import org.fenlavo.lib.instatextview.text.TextLayout;
import org.fenlavo.lib.sticker.model.Sticker;

/**
 * A sticker that draws a text drawer through the sticker matrix. Its size is the area the drawer
 * draws (the text and its background box), whose top left corner is the sticker's origin.
 */
public class TextSticker extends Sticker {

	private TextLayout textDrawer;

	public TextSticker(TextLayout textDrawer) {
		super(0);
		this.textDrawer = textDrawer;
		this.tag = "text";
	}

	public TextLayout getTextDrawer() {
		return textDrawer;
	}

	@Override
	public int getWidth() {
		// Computed on every call from the draw bounds, so the size follows every edit of the text
		// or its decorations.
		return textDrawer.getDrawBounds().width();
	}

	@Override
	public int getHeight() {
		return textDrawer.getDrawBounds().height();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = textDrawer.getDrawBounds();
		canvas.save();
		canvas.concat(matrix);
		// Shifting by the bounds' negative corner puts it at the sticker origin: with bounds.left
		// at -10, the text rect starts at x 10.
		textDrawer.draw(canvas, -bounds.left, -bounds.top);
		canvas.restore();
	}
}
