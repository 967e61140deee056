package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;

import org.fenlavo.lib.instatextview.text.TextLayout;
import org.fenlavo.lib.instatextview.text.sticker.core.TextSticker;
import org.fenlavo.lib.sticker.model.StickerItem;
import org.fenlavo.lib.sticker.view.StickerCanvasView;

/**
 * Shows the edited text on the collage: it keeps the text sticker on the sticker canvas in step
 * with its drawer. A new text gets a sticker in the middle of the canvas, an edited one is
 * resized, and an empty one is taken off the canvas.
 */
public class ShowTextStickerView extends View {

	private StickerCanvasView stickerCanvasView;

	public ShowTextStickerView(Context context) {
		super(context);
	}

	public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
		this.stickerCanvasView = stickerCanvasView;
	}

	public void applyText(TextLayout textDrawer) {
		// Does nothing until a sticker canvas is set.
		if (stickerCanvasView == null || textDrawer == null) {
			return;
		}
		// Matched by drawer identity, so a drawer never gets more than one sticker.
		StickerItem item = findItem(textDrawer);
		boolean empty = textDrawer.getText().length() == 0;
		if (item == null) {
			if (!empty) {
				TextSticker sticker = new TextSticker(textDrawer);
				Matrix translate = new Matrix();
				// Centres the new sticker: a 400 px wide sticker on a 1080 px canvas starts at
				// 340.
				translate.setTranslate((stickerCanvasView.getWidth() - sticker.getWidth()) / 2f,
						(stickerCanvasView.getHeight() - sticker.getHeight()) / 2f);
				stickerCanvasView.addSticker(sticker, new Matrix(), translate, new Matrix());
				stickerCanvasView.selectCurrentSticker();
			}
		} else if (empty) {
			// The current sticker goes through deleteSelectedSticker, the canvas's own delete for
			// it; any other is taken straight out of the list.
			if (stickerCanvasView.getCurRemoveSticker() == item.getSticker()) {
				stickerCanvasView.deleteSelectedSticker();
			} else {
				stickerCanvasView.getStickers().remove(item);
			}
		} else {
			// The item keeps its own width and height, so they are read again after the text
			// changed the drawer's bounds.
			item.width = item.getSticker().getWidth();
			item.height = item.getSticker().getHeight();
		}
		refresh();
	}

	public void refresh() {
		if (stickerCanvasView != null) {
			stickerCanvasView.invalidate();
		}
	}

	private StickerItem findItem(TextLayout textDrawer) {
		for (StickerItem item : stickerCanvasView.getStickers()) {
			if (item.getSticker() instanceof TextSticker
					&& ((TextSticker) item.getSticker()).getTextDrawer() == textDrawer) {
				return item;
			}
		}
		return null;
	}
}
