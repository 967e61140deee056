package org.fenlavo.lib.sticker.core;

import org.fenlavo.lib.sticker.model.Sticker;

/**
 * Optional extra callback a StickerListener may also implement: the finger lifted over a sticker.
 */
public interface StickerUpListener {
    void onStickerUp(Sticker sticker);
}
