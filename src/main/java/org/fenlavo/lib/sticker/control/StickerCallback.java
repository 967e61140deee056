/*
 * Sticker canvas events sent to its owner; most pass the sticker concerned, while onStickerCleared
 * and onStickerCopy take no argument.
 */
package org.fenlavo.lib.sticker.control;

import org.fenlavo.lib.sticker.model.Sticker;

/**
 * What a sticker canvas tells its owner.
 */
public interface StickerCallback {
    void onStickerDown(Sticker sticker);

    void onStickerSelected(Sticker sticker);

    void onStickerEdit(Sticker sticker);

    void onStickerMoved(Sticker sticker);

    void onStickerScaled(Sticker sticker);

    void onStickerDoubleClick(Sticker sticker);

    void onStickerDelete(Sticker sticker);

    void onStickerCleared();

    void onStickerFlip(Sticker sticker);

    void onStickerCopy();
}
