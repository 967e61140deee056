/*
 * All callbacks but onBlankDown carry the Sticker concerned; further events such as finger-up come
 * through the optional interfaces in this package that a listener may also implement.
 */
package org.fenlavo.lib.sticker.core;

import org.fenlavo.lib.sticker.model.Sticker;

/**
 * What StickerHandler reports from touches on the sticker canvas.
 */
public interface StickerListener {
    void onStickerDown(Sticker sticker);

    void onBlankDown();

    void onStickerPicked(Sticker sticker);

    void onStickerLongPress(Sticker sticker);

    void onStickerDoubleTap(Sticker sticker);

    void onEditClick(Sticker sticker);

    void onDiyClick(Sticker sticker);

    void onCopyClick(Sticker sticker);
}
